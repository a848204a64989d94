/*
 * Sends the alert's stop button to cancelAdhan, which stops the adhan if it is playing and closes
 * the alert screen.
 */
package com.lanleno.prayertimeslite.dialogs;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AdhanAlertDialogActivity dialogActivity;

    CancelClickListener(AdhanAlertDialogActivity dialogActivity) {
        this.dialogActivity = dialogActivity;
    }

    @Override
    public void onClick(View view) {
        dialogActivity.cancelAdhan();
    }
}
