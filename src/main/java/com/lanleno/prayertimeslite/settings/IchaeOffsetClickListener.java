/*
 * On a click, opens the offset dialog for prayer index 4 through startConfigDialog, passing the
 * localized title and the offset captured when the screen was last built; returning false leaves
 * default click handling on.
 */
package com.lanleno.prayertimeslite.settings;

import android.preference.Preference;

import com.lanleno.prayertimeslite.R;

class IchaeOffsetClickListener implements Preference.OnPreferenceClickListener{
	final PreferencesPrayerTimeOffset activity;
	final int ichaeOffset;
	
	IchaeOffsetClickListener(PreferencesPrayerTimeOffset _activity, int _ichaeOffset){
		activity = _activity;
		ichaeOffset = _ichaeOffset;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startConfigDialog(4, activity.getString(R.string.is), ichaeOffset);
		return false;
	}
	
}
