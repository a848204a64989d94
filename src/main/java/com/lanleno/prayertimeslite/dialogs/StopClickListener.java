/*
 * Handles the list dialog's stop button: it stops any preview, which also refreshes the list, and
 * then closes the dialog without setting a result, so the saved choice stays unchanged.
 */
package com.lanleno.prayertimeslite.dialogs;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final AdhanListDialogActivity adhanListDialogActivity;

    StopClickListener(AdhanListDialogActivity adhanListDialogActivity) {
        this.adhanListDialogActivity = adhanListDialogActivity;
    }

    @Override
    public void onClick(View view) {
        adhanListDialogActivity.stopAdhan();
        adhanListDialogActivity.finish();
    }
}
