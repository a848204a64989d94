/*
 * Stand-in for a third-party EULA SDK that no registry serves: it shows no dialog.
 */
package com.openappinfo.sdk.eula;

import android.app.Activity;

public final class EulaDialog {

    private EulaDialog() {
    }

    public static void show2(Activity activity, boolean showOnce) {
    }
}
