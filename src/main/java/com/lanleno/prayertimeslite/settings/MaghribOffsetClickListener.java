/*
 * On a click, opens the offset dialog for prayer index 3 through startConfigDialog, passing the
 * localized title and the offset captured when the screen was last built; returning false leaves
 * default click handling on, as the other offset listeners do.
 */
package com.lanleno.prayertimeslite.settings;

import android.preference.Preference;

import com.lanleno.prayertimeslite.R;

class MaghribOffsetClickListener implements Preference.OnPreferenceClickListener{
	final PreferencesPrayerTimeOffset activity;
	final int maghribOffset;
	
	MaghribOffsetClickListener(PreferencesPrayerTimeOffset _activity, int _maghribOffset){
		activity = _activity;
		maghribOffset = _maghribOffset;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startConfigDialog(3, activity.getResources().getString(R.string.mg), maghribOffset);
		return false;
	}
}
