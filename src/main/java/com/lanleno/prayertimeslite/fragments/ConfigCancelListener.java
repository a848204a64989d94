/*
 * Closes the new-city settings dialog from its ok_title button by cancelling it, which hands
 * control to that dialog's cancel listener.
 */
package com.lanleno.prayertimeslite.fragments;

import android.content.DialogInterface;

class ConfigCancelListener implements DialogInterface.OnClickListener {
    final PrayerFragment fragment;

    ConfigCancelListener(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
