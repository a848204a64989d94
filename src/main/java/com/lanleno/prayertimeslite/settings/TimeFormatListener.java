/*
 * Stores the chosen time format through the PreferencesPrayerTime activity's PreferencesManager
 * and rebuilds the screen; unlike the method listeners, it leaves the custom prayer settings flag
 * as it is.
 */
package com.lanleno.prayertimeslite.settings;

import android.preference.Preference;

class TimeFormatListener implements Preference.OnPreferenceChangeListener{
	final PreferencesPrayerTime activity;
	
    TimeFormatListener(PreferencesPrayerTime _activity){
    	activity = _activity;
    }
	
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
			
			activity.preferencesManager.setDefaultTimeFormat(newValue.toString());
			activity.refreshPref();
			
			return false;
		}
}
