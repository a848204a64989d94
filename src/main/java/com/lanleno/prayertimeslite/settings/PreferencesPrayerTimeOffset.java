/*
 * Builds the per-prayer time offset screen from default_preferences_options_offset, one clickable
 * entry for each of the five prayers. initPref reads each offset from PreferencesManager, shows
 * nonzero ones in the summary and gives each entry a click listener that holds that offset. A
 * click goes through startConfigDialog, which starts OffsetPrayerDialogActivity for a result. When
 * that returns RESULT_OK under request_code_offset, refreshPref re-inflates the screen so
 * summaries and listener offsets reflect the saved values.
 */
package com.lanleno.prayertimeslite.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.Window;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.dialogs.OffsetPrayerDialogActivity;
import com.lanleno.prayertimeslite.utils.GlobalVariables;
import com.lanleno.prayertimeslite.utils.PreferencesManager;

import java.util.Locale;

public class PreferencesPrayerTimeOffset extends PreferenceActivity{

	/**
	 * Created in onCreate before setLocale and initPref read it.
	 */
	private PreferencesManager preferenceManager;
	
	int time = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the offset dialog's successful result triggers a rebuild; cancelling leaves the
		// current summaries and the listeners' captured offsets unchanged.
		if(requestCode == GlobalVariables.request_code_offset && resultCode == RESULT_OK){
			refreshPref();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Must precede super.onCreate and any content, or requesting the feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		preferenceManager = new PreferencesManager(getApplicationContext());
		
		setLocale();
		addPreferencesFromResource(R.xml.default_preferences_options_offset);
		initPref();
	}
	
	/**
	 * Re-inflating after removeAll also resets every summary to its XML value, so an offset that
	 * went back to zero loses its old summary text.
	 */
	private void refreshPref(){
        setLocale();
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.default_preferences_options_offset);
		initPref();
    }
    
    private void setLocale(){
        
        String lang = preferenceManager.getDefaultLanguage();
        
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
	
	private void initPref(){
		
		Preference fajr = null;
		Preference dohr = null;
		Preference asr = null;
		Preference maghrib = null;
		Preference ichae = null;
		
		// Keys are string resources that must match those in default_preferences_options_offset; a
		// mismatch gives null and the later calls fail.
		fajr = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_prayer_time_offset_fajr_title));
		dohr = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_prayer_time_offset_dohr_title));
		asr = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_prayer_time_offset_asr_title));
		maghrib = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_prayer_time_offset_maghrib_title));
		ichae = getPreferenceScreen().findPreference(getResources().getString(R.string.pref_prayer_time_offset_ichae_title));
		
		// A zero offset keeps the XML summary; a nonzero one, say 5, is formatted into
		// offset_prayer_dialog_activity_sum with 5 as its argument.
		int offsetFajr = preferenceManager.getOffsetFajr();
		if(offsetFajr != 0)
			fajr.setSummary(getResources().getString(R.string.offset_prayer_dialog_activity_sum, offsetFajr));
		int offsetDohr = preferenceManager.getOffsetDohr();
		if(offsetDohr != 0)
			dohr.setSummary(getResources().getString(R.string.offset_prayer_dialog_activity_sum, offsetDohr));
		int offsetAsr = preferenceManager.getOffsetAsr();
		if(offsetAsr != 0)
			asr.setSummary(getResources().getString(R.string.offset_prayer_dialog_activity_sum, offsetAsr));
		int offsetMaghrib = preferenceManager.getOffsetMaghrib();
		if(offsetMaghrib != 0)
			maghrib.setSummary(getResources().getString(R.string.offset_prayer_dialog_activity_sum, offsetMaghrib));
		int offsetIchae = preferenceManager.getOffsetIchae();
		if(offsetIchae != 0)
			ichae.setSummary(getResources().getString(R.string.offset_prayer_dialog_activity_sum, offsetIchae));
		
		// Each listener captures the offset read above, so it only sees a new value after
		// refreshPref rebuilds the listeners.
		fajr.setOnPreferenceClickListener(new FajrOffsetClickListener(this, offsetFajr));
		dohr.setOnPreferenceClickListener(new DohrOffsetClickListener(this, offsetDohr));
		asr.setOnPreferenceClickListener(new AsrOffsetClickListener(this, offsetAsr));
		maghrib.setOnPreferenceClickListener(new MaghribOffsetClickListener(this, offsetMaghrib));
		ichae.setOnPreferenceClickListener(new IchaeOffsetClickListener(this, offsetIchae));
	}
	
	/**
	 * Sends the prayer index (fajr 0, dohr 1, asr 2, maghrib 3, ichae 4), the display name and the
	 * current offset as extras; onActivityResult matches the request_code_offset used here.
	 */
	final void startConfigDialog(int index, String title, int offset){
		
		Intent intent = new Intent(getApplicationContext(), OffsetPrayerDialogActivity.class);
		intent.putExtra("prayerIndex", index);
		intent.putExtra("prayerName", title);
		intent.putExtra("offsetValue", offset);
		
		startActivityForResult(intent, GlobalVariables.request_code_offset);
	}
}
