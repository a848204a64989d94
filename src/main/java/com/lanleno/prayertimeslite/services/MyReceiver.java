/*
 * On each broadcast it receives, logs the event and starts PrayerAlarmService, which raises the
 * due prayer alarm and schedules the next one.
 */
package com.lanleno.prayertimeslite.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("MyReceiver", "on receive");
        Intent i = new Intent(context, PrayerAlarmService.class);
        context.startService(i);
    }
}
