/*
 * Clears the first-time flag when the first-use dialog is cancelled; that dialog ignores back
 * presses, so this runs when FirstUseOkListener calls cancel().
 */
package com.lanleno.prayertimeslite.fragments;

import android.content.DialogInterface;

class FirstUseCancelListener implements DialogInterface.OnCancelListener {
    final PrayerFragment fragment;

    FirstUseCancelListener(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        fragment.preferencesManager.setFirstTime(false);
        dialogInterface.cancel();
    }
}
