/*
 * On a click, opens the offset dialog for prayer index 2 through startConfigDialog, passing the
 * localized title and the offset captured when the screen was last built; returning false leaves
 * default click handling on.
 */
package com.lanleno.prayertimeslite.settings;

import android.preference.Preference;

import com.lanleno.prayertimeslite.R;

class AsrOffsetClickListener implements Preference.OnPreferenceClickListener{
	final PreferencesPrayerTimeOffset activity;
	final int asrOffset;
	
	AsrOffsetClickListener(PreferencesPrayerTimeOffset _activity, int _asrOffset){
		activity = _activity;
		asrOffset = _asrOffset;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		activity.startConfigDialog(2, activity.getResources().getString(R.string.as), asrOffset);
		
		return false;
	}
	
}
