/*
 * Stores a new organization method through the PreferencesPrayerTime activity's
 * PreferencesManager, flags the prayer settings as custom, then rebuilds the screen; returning
 * false stops the preference from saving the value itself.
 */
package com.lanleno.prayertimeslite.settings;

import android.preference.Preference;

class OrganizationMethodListener implements Preference.OnPreferenceChangeListener{
	final PreferencesPrayerTime activity;
	
    OrganizationMethodListener(PreferencesPrayerTime _activity){
    	activity = _activity;
    }
	
    @Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
			
	activity.preferencesManager.setDefaultOrganizationMethod(newValue.toString());
	activity.preferencesManager.setCustomPrayerSettings(true);
			activity.refreshPref();
			
			return false;
		}
}
