/*
 * Saves a newly picked alarm mode through the PreferencesAlarm activity's PreferencesManager and
 * rebuilds that screen; returning false keeps the preference from saving the value itself.
 */
package com.lanleno.prayertimeslite.settings;

import android.preference.Preference;

class AlarmModeListener implements Preference.OnPreferenceChangeListener{
	final PreferencesAlarm activity;
	
    AlarmModeListener(PreferencesAlarm _activity){
    	activity = _activity;
    }
	
	public boolean onPreferenceChange(Preference preference, Object newValue) {
			
			activity.preferencesManager.setAlarmMode(newValue.toString());
			activity.refreshPref();
			
			return false;
		}
}
