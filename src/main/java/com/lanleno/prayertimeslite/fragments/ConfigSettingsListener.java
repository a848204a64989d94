/*
 * Opens the preferences screen from the settings button of the new-city settings dialog, so the
 * user can change how prayer times are calculated.
 */
package com.lanleno.prayertimeslite.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanleno.prayertimeslite.settings.PreferencesPrayerTime;
import com.lanleno.prayertimeslite.utils.GlobalVariables;

class ConfigSettingsListener implements DialogInterface.OnClickListener {
    final PrayerFragment fragment;

    ConfigSettingsListener(PrayerFragment prayerFragment) {
        fragment = prayerFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        Intent myIntent = new Intent(fragment.getActivity(),
                PreferencesPrayerTime.class);
        // Started from the fragment rather than the activity, so the result comes back to the
        // fragment's own onActivityResult.
        fragment.startActivityForResult(myIntent, GlobalVariables.request_code_settings);
    }
}
