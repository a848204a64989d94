/*
 * On each broadcast it receives, logs the event and has PrayAlarm set up the next prayer alarm
 * directly, without starting PrayerAlarmService or raising any alarm.
 */
package com.lanleno.prayertimeslite.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanleno.prayertimeslite.utils.PrayAlarm;

public class StartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("StartReceiver", "onReceive");
        PrayAlarm prayAlarm = new PrayAlarm(context);
        prayAlarm.getNextPrayerAlarm();
    }
}
