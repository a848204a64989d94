/*
 * On a click, launches AdhanListDialogActivity for a result under
 * GlobalVariables.request_code_athan; PreferencesAlarm.onActivityResult waits for that code with
 * RESULT_OK and rebuilds the screen so the summary shows the new selection.
 */
package com.lanleno.prayertimeslite.settings;

import android.content.Intent;
import android.preference.Preference;

import com.lanleno.prayertimeslite.dialogs.AdhanListDialogActivity;
import com.lanleno.prayertimeslite.utils.GlobalVariables;

class AthanClickListener implements Preference.OnPreferenceClickListener{
	final PreferencesAlarm activity;
	
    AthanClickListener(PreferencesAlarm _activity){
    	activity = _activity;
    }
	
    @Override
    public boolean onPreferenceClick(Preference preference) {

    	Intent intent = new Intent(activity.getApplicationContext(), AdhanListDialogActivity.class);
    	activity.startActivityForResult(intent, GlobalVariables.request_code_athan);
    	
		return false;
	}
	
}
