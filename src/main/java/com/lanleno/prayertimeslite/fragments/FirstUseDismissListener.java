/*
 * Clears the first-time flag whenever the first-use dialog closes, including through the search
 * button, whose click closes the dialog without cancelling it.
 */
package com.lanleno.prayertimeslite.fragments;

import android.content.DialogInterface;

class FirstUseDismissListener implements DialogInterface.OnDismissListener {
    final PrayerFragment fragment;

    FirstUseDismissListener(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.preferencesManager.setFirstTime(false);
    }
}
