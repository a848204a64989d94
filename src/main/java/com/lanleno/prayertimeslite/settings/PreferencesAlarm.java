/*
 * Builds the alarm settings screen from alarm_preferences, shows the current alarm mode and
 * selected athan as summaries, and attaches AlarmModeListener and AthanClickListener. Mode changes
 * save through preferencesManager and call refreshPref directly, while the athan choice comes back
 * through onActivityResult. refreshPref reapplies the stored language, clears and re-inflates the
 * screen and reruns initPref, so summaries and listeners are always rebuilt from saved state.
 */
package com.lanleno.prayertimeslite.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.utils.GlobalVariables;
import com.lanleno.prayertimeslite.utils.PreferencesManager;

import java.util.Locale;

public class PreferencesAlarm extends PreferenceActivity {

    /**
     * Created in onCreate before setLocale or initPref read it; package-visible so
     * AlarmModeListener can write through it.
     */
    PreferencesManager preferencesManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == GlobalVariables.request_code_athan && resultCode == RESULT_OK){
            refreshPref();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and before any content is added, because requesting a
        // window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        preferencesManager = new PreferencesManager(getApplicationContext());
        // Applied before inflating so titles, entries and the key strings used by initPref resolve
        // in the chosen language.
        setLocale();
        
      	addPreferencesFromResource(R.xml.alarm_preferences);
		initPref();
    }
    
    private void initPref(){
    	
    	// The key is read from a string resource, so it must match the key declared in
    	// alarm_preferences or the lookup returns null.
    	ListPreference pref = (ListPreference)getPreferenceScreen().findPreference(getResources().getString(R.string.pref_alarm_mode_title));
    	pref.setSummary(pref.getEntry());
    	pref.setOnPreferenceChangeListener(new AlarmModeListener(this));

    	
    	Preference athan = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_alarm_athan_title));
    	athan.setSummary(getSelectedAthan());
    	athan.setOnPreferenceClickListener(new AthanClickListener(this));
    	
    }

    /**
     * Walks adhan_name and keeps the name whose position equals the stored index; for example,
     * index 2 with five names yields the third name, while an index below 0 or at least the array
     * length leaves the empty string.
     */
    private String getSelectedAthan() {
		String athan = "";
		
		String []athanName = getResources().getStringArray(R.array.adhan_name);
		
		for(int i=0;i<athanName.length;i++){
			if(i == preferencesManager.getSelectedAlarmAthanIndex())
				athan = athanName[i];
		}
		
		return athan;
	}

	final void refreshPref(){
        setLocale();
        // Clearing first is needed because addPreferencesFromResource appends, so skipping it
        // would show every entry twice.
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.alarm_preferences);
		initPref();
    }
    
    private void setLocale(){
        
        String lang = preferencesManager.getDefaultLanguage();
        
        // An empty stored language means follow the device locale rather than forcing one.
        if(lang.isEmpty() == false){
            Locale locale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
    	}else{
    		Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.getDefault();
            res.updateConfiguration(conf, dm);
    	}
    }
    
}
