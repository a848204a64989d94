/*
 * On a click, opens the offset dialog for prayer index 1 through startConfigDialog, passing the
 * localized title and the offset captured when the screen was last built; returning false leaves
 * default click handling on.
 */
package com.lanleno.prayertimeslite.settings;

import android.preference.Preference;

import com.lanleno.prayertimeslite.R;

class DohrOffsetClickListener implements Preference.OnPreferenceClickListener{
	final PreferencesPrayerTimeOffset activity;
	final int dohrOffset;
	
	DohrOffsetClickListener(PreferencesPrayerTimeOffset _activity, int _dohrOffset){
		activity = _activity;
		dohrOffset = _dohrOffset;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startConfigDialog(1, activity.getResources().getString(R.string.dh), dohrOffset);
		return false;
	}
	
}
