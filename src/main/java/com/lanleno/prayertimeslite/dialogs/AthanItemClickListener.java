/*
 * Saves the tapped sound's value and id to preferences, stops any preview, and closes the dialog
 * with RESULT_OK and an empty intent, so the caller has to read the choice back from preferences.
 */
package com.lanleno.prayertimeslite.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanleno.prayertimeslite.models.Athan;

class AthanItemClickListener implements AdapterView.OnItemClickListener {
    final AdhanListDialogActivity adhanListDialogActivity;

    AthanItemClickListener(AdhanListDialogActivity adhanListDialogActivity) {
        this.adhanListDialogActivity = adhanListDialogActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the row position, which also equals the Athan id because the list was built in
        // order.
        Athan athan = adhanListDialogActivity.athanArrayList.get(i);
        adhanListDialogActivity.preferenceManager.setSelectedAlarmAthan(athan.getValue());
        adhanListDialogActivity.preferenceManager.setSelectedAlarmAthanIndex(athan.getId());
        adhanListDialogActivity.stopAdhan();
        Intent intent = new Intent();
        adhanListDialogActivity.setResult(Activity.RESULT_OK, intent);
        adhanListDialogActivity.finish();
    }
}
