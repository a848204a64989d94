/*
 * Marks the prayer-time info dialog as seen when it is cancelled, whether by back press, outside
 * touch or PrayerDialogOkListener's cancel(), so the fragment's checks skip it later.
 */
package com.lanleno.prayertimeslite.fragments;

import android.content.DialogInterface;

class PrayerDialogCancelListener implements DialogInterface.OnCancelListener {
    final PrayerFragment fragment;

    PrayerDialogCancelListener(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        fragment.preferencesManager.setPrayerDialogShown(true);
        dialogInterface.cancel();
    }
}
