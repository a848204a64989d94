/*
 * Handles the first-use OK button: it clears the first-time flag and closes the dialog, then may
 * chain to the prayer-time info dialog.
 */
package com.lanleno.prayertimeslite.fragments;

import android.content.DialogInterface;

class FirstUseOkListener implements DialogInterface.OnClickListener {
    final PrayerFragment fragment;

    FirstUseOkListener(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.preferencesManager.setFirstTime(false);
        dialogInterface.cancel();
        // The info dialog opens only if it has never been acknowledged, so a user who has already
        // seen it is not shown it twice.
        if (!fragment.preferencesManager.isPrayerDialogShown()) {
            fragment.openPrayerTimeInfoDialog();
        }
    }
}
