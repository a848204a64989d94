/*
 * Marks the prayer-time info dialog as seen on any dismissal, which also covers closes that do not
 * go through the cancel path.
 */
package com.lanleno.prayertimeslite.fragments;

import android.content.DialogInterface;

class PrayerDialogDismissListener implements DialogInterface.OnDismissListener {
    final PrayerFragment fragment;

    PrayerDialogDismissListener(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.preferencesManager.setPrayerDialogShown(true);
    }
}
