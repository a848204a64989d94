package com.lanleno.prayertimeslite.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanleno.prayertimeslite.models.PrayerTime;
import com.lanleno.prayertimeslite.services.MyReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Schedules the alarm of the next prayer. It keeps today's five prayer times, and sets an
 * AlarmManager alarm at the first one after now that broadcasts to MyReceiver; after Isha the next
 * is the next day's Fajr.
 */
public class PrayAlarm {
    private final Context context;
    private final PreferencesManager preferencesManager;

    public PrayAlarm(Context context) {
        this.context = context;
        preferencesManager = new PreferencesManager(context);
    }

    /** Keeps today's five prayer times and schedules the next of them. */
    public void getDateFromTime(ArrayList<PrayerTime> prayerTimes) {
        ArrayList<String> times = new ArrayList<>();
        for (PrayerTime prayerTime : prayerTimes) {
            times.add(prayerTime.getPrayerTime());
        }
        preferencesManager.setAlarmPrayerTimes(TextUtils.join(",", times));
        getNextPrayerAlarm();
    }

    /** Schedules the first prayer after now from the times last kept, and stores its index. */
    public void getNextPrayerAlarm() {
        String times = preferencesManager.getAlarmPrayerTimes();
        if (times.isEmpty())
            return;
        String[] prayerTimes = times.split(",");
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < prayerTimes.length; i++) {
            Calendar prayer = getPrayerCalendar(prayerTimes[i], i);
            if (prayer != null && now.before(prayer)) {
                setAlarm(i, prayer);
                return;
            }
        }
        Calendar fajr = getPrayerCalendar(prayerTimes[0], 0);
        if (fajr != null) {
            fajr.add(Calendar.DATE, 1);
            setAlarm(0, fajr);
        }
    }

    /**
     * Today at that time, read as PrayerTimeAdapter reads it: in the 12-hour format Fajr is AM and
     * the later prayers PM. Null when the time can't be read.
     */
    private Calendar getPrayerCalendar(String time, int position) {
        try {
            Date date = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MINUTE, date.getMinutes());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (preferencesManager.getDefaultTimeFormat().equals("2")) {
                calendar.set(Calendar.HOUR, date.getHours() % 12);
                calendar.set(Calendar.AM_PM, position > 0 ? Calendar.PM : Calendar.AM);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
            }
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    private void setAlarm(int prayer, Calendar time) {
        preferencesManager.setNextAlarmPrayer(prayer);
        Intent intent = new Intent(context, MyReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
    }
}
