/*
 * Stand-in for the Facebook SDK, which needs the maker's Facebook app id and Facebook's servers:
 * initialising it does nothing.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
