/*
 * Stores a new AdjustHighLats choice through the PreferencesPrayerTime activity's
 * PreferencesManager, flags the prayer settings as custom, then rebuilds the screen; returning
 * false stops the preference from saving the value itself.
 */
package com.lanleno.prayertimeslite.settings;

import android.preference.Preference;

class AdjustHighLatsListener implements Preference.OnPreferenceChangeListener{
	final PreferencesPrayerTime activity;
	
    AdjustHighLatsListener(PreferencesPrayerTime _activity){
    	activity = _activity;
    }
	
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
			
			activity.preferencesManager.setDefaultAdjustHighLats(newValue.toString());
			activity.preferencesManager.setCustomPrayerSettings(true);
			activity.refreshPref();
			
			return false;
		}
}
