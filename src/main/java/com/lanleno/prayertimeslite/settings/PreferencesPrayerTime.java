/*
 * Builds the prayer calculation settings screen from default_preferences_options and wires its
 * entries. Four list preferences show their current entry as summary and get change listeners that
 * save through preferencesManager and then call refreshPref. The offset entry opens
 * PreferencesPrayerTimeOffset. Since every listener returns false, the shown values only change
 * because refreshPref re-inflates the screen from what PreferencesManager has stored.
 */
package com.lanleno.prayertimeslite.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.utils.PreferencesManager;

import java.util.Locale;

public class PreferencesPrayerTime extends PreferenceActivity {

    Resources res;
    SharedPreferences sharedPrefs;
    /**
     * Created in onCreate; package-visible because the four change listeners write through it.
     */
    PreferencesManager preferencesManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate and any content, or requesting the feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        preferencesManager = new PreferencesManager(getApplicationContext());
        
        // The language preference is applied every time the screen is built, before the keys are
        // inflated, so that they match the lookups. refreshPref repeats this before re-inflating.
        setLocale();
        addPreferencesFromResource(R.xml.default_preferences_options);
        initPref();
    }
    
    private void initPref(){
    	
        Preference open = null;
        // Keys come from string resources and must match those in default_preferences_options,
        // otherwise findPreference returns null and the following call fails.
        open = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_prayer_time_offset));
        open.setOnPreferenceClickListener(new OffsetOpenListener(this));
        
        ListPreference pref = (ListPreference)getPreferenceScreen().findPreference(getResources().getString(R.string.pref_organization_method_title));
    	// getEntry gives the display label of the current value, so the summary shows what the
    	// user sees in the list rather than the stored value.
    	pref.setSummary(pref.getEntry());
    	
    	ListPreference pref2 = null;
    	pref2 = (ListPreference)getPreferenceScreen().findPreference(getResources().getString(R.string.pref_juristic_method_title));
    	pref2.setSummary(pref2.getEntry());
    	
    	ListPreference pref3 = null;
    	pref3 = (ListPreference)getPreferenceScreen().findPreference(getResources().getString(R.string.pref_adjust_high_lats_title));
    	pref3.setSummary(pref3.getEntry());
    	
    	ListPreference pref4 = null;
    	pref4 = (ListPreference)getPreferenceScreen().findPreference(getResources().getString(R.string.pref_time_format_title));
    	pref4.setSummary(pref4.getEntry());
    	
    	// Listeners are attached after all summaries are set; they are recreated on every initPref
    	// because refreshPref inflates fresh preference objects.
    	pref.setOnPreferenceChangeListener(new OrganizationMethodListener(this));
    	pref2.setOnPreferenceChangeListener(new JuristicMethodListener(this));
    	pref3.setOnPreferenceChangeListener(new AdjustHighLatsListener(this));
    	pref4.setOnPreferenceChangeListener(new TimeFormatListener(this));
    	
    }
    
    /**
     * Package-visible so the listeners can call it after saving; removeAll is needed because
     * addPreferencesFromResource appends to the existing screen.
     */
    final void refreshPref(){
        setLocale();
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.default_preferences_options);
		initPref();
    }
    
    private void setLocale(){
        
        String lang = preferencesManager.getDefaultLanguage();
        
        // An empty stored language falls back to the device default locale.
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
