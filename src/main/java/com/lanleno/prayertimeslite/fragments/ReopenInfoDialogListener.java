/*
 * Shows the prayer-time info dialog whenever the new-city settings dialog is cancelled, without
 * checking whether it was already seen.
 */
package com.lanleno.prayertimeslite.fragments;

import android.content.DialogInterface;

class ReopenInfoDialogListener implements DialogInterface.OnCancelListener {
    final PrayerFragment fragment;

    ReopenInfoDialogListener(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        fragment.openPrayerTimeInfoDialog();
    }
}
