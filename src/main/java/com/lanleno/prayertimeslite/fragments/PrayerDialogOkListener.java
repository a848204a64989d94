/*
 * Handles the info dialog's OK button: it records the dialog as seen and cancels it, which also
 * runs PrayerDialogCancelListener.
 */
package com.lanleno.prayertimeslite.fragments;

import android.content.DialogInterface;

class PrayerDialogOkListener implements DialogInterface.OnClickListener {
    final PrayerFragment fragment;

    PrayerDialogOkListener(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.preferencesManager.setPrayerDialogShown(true);
        dialogInterface.cancel();
    }
}
