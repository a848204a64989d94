/*
 * On a click, opens the offset dialog for prayer index 0 through startConfigDialog, passing the
 * localized title and the offset captured when the screen was last built; returning false leaves
 * default click handling on.
 */
package com.lanleno.prayertimeslite.settings;

import android.preference.Preference;

import com.lanleno.prayertimeslite.R;

class FajrOffsetClickListener implements Preference.OnPreferenceClickListener{
	final PreferencesPrayerTimeOffset activity;
	final int fajrOffset;
	
	FajrOffsetClickListener(PreferencesPrayerTimeOffset _activity, int _fajrOffset){
		activity = _activity;
		fajrOffset = _fajrOffset;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startConfigDialog(0, activity.getResources().getString(R.string.fa), fajrOffset);
		return false;
	}
	
}
