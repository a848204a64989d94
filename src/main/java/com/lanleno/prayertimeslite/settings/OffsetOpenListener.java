/*
 * Opens the PreferencesPrayerTimeOffset screen with a plain startActivity when the offset entry is
 * clicked, with no result expected back; returning true marks the click as handled.
 */
package com.lanleno.prayertimeslite.settings;

import android.content.Intent;
import android.preference.Preference;

class OffsetOpenListener implements Preference.OnPreferenceClickListener{
	final PreferencesPrayerTime activity;
	
	OffsetOpenListener(PreferencesPrayerTime _activity){
		activity = _activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		Intent intent = new Intent(activity.getApplicationContext(), PreferencesPrayerTimeOffset.class);
		activity.startActivity(intent);
		
		return true;
	}
	
}
