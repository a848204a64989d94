/*
 * Raises the alarm for the prayer that preferences mark as next, then schedules the following one.
 * onCreate loads preferences and applies the chosen language, so the getString calls in onStart
 * return texts in that language. onStart reads the next prayer index and the alarm mode. If that
 * prayer's alarm is enabled, it either posts a notification or opens the adhan dialog activity. It
 * then asks PrayAlarm for the next alarm and stops itself, so each start handles at most one
 * alarm.
 */
package com.lanleno.prayertimeslite.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import com.lanleno.prayertimeslite.R;
import com.lanleno.prayertimeslite.activities.SplashActivity;
import com.lanleno.prayertimeslite.dialogs.AdhanAlertDialogActivity;
import com.lanleno.prayertimeslite.utils.PrayAlarm;
import com.lanleno.prayertimeslite.utils.PreferencesManager;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service which triggers the prayer alarm dialog or notification
 */
public class PrayerAlarmService extends Service {
    /**
     * Created in onCreate, which runs before any onStart, and read on each start.
     */
    private PreferencesManager preferencesManager;

    public PrayerAlarmService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        int nextAlarmPrayer = preferencesManager.getNextAlarmPrayer();
        String alarmMode = preferencesManager.getAlarmMode();

        // Indices 0 to 4 select fajr, dohr, asr, maghreb and ichae, each checked against its own
        // enable flag. Mode "0" posts a notification and "1" opens the dialog; any other index or
        // mode shows nothing but still reaches the rescheduling below.
        switch (nextAlarmPrayer) {
            case 0:
                if (preferencesManager.isAlarmFajrEnable()) {
                    switch (alarmMode) {
                        case "0":
                            notificationAlarm(getString(R.string.fajr));
                            break;

                        case "1":
                            startAlarm(getString(R.string.fajr));
                            break;
                    }
                }
                break;
            case 1:
                if (preferencesManager.isAlarmDohrEnable()) {
                    switch (alarmMode) {
                        case "0":
                            notificationAlarm(getString(R.string.dohr));
                            break;

                        case "1":
                            startAlarm(getString(R.string.dohr));
                            break;
                    }
                }

                break;
            case 2:
                if (preferencesManager.isAlarmAsrEnable()) {
                    switch (alarmMode) {
                        case "0":
                            notificationAlarm(getString(R.string.asr));
                            break;

                        case "1":
                            startAlarm(getString(R.string.asr));
                            break;
                    }
                }

                break;
            case 3:
                if (preferencesManager.isAlarmMaghrebEnable()) {
                    switch (alarmMode) {
                        case "0":
                            notificationAlarm(getString(R.string.maghreb));
                            break;

                        case "1":
                            startAlarm(getString(R.string.maghreb));
                            break;
                    }
                }

                break;
            case 4:
                if (preferencesManager.isAlarmIchaeEnable()) {

                    switch (alarmMode) {
                        case "0":
                            notificationAlarm(getString(R.string.ichae));
                            break;

                        case "1":
                            startAlarm(getString(R.string.ichae));
                            break;
                    }
                }
                break;
        }

        // call the alarm manager to set the next alarm
        PrayAlarm prayAlarm = new PrayAlarm(getApplicationContext());
        // Runs whether or not an alarm was shown, so a disabled prayer does not stop later prayers
        // from being scheduled.
        prayAlarm.getNextPrayerAlarm();

        // Ends the service once this start is handled; the notification or dialog it raised does
        // not depend on it.
        stopSelf();
    }

    /**
     * Opens the adhan alert dialog
     */
    private void startAlarm(String prayerName) {
        // A service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // the dialog; the prayer name travels in the "title" extra.
        Intent intent = new Intent(getApplicationContext(), AdhanAlertDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", prayerName);
        startActivity(intent);
    }

    /**
     * Shows the prayer notification
     *
     * @param prayerName name of the prayer shown as notification text
     */
    private void notificationAlarm(String prayerName) {
        // Keep the device awake while the notification is posted
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Turns the screen on at full brightness when the notification arrives; the timer below
        // releases the lock after 5000 ms.
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NotificationAlarmTag");
        wakeLock.acquire();

        Intent intent = new Intent(this, SplashActivity.class);
        // The request code comes from the current time, so each notification gets its own
        // PendingIntent instead of matching an earlier one that has the same intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);
        Notification notification = new Notification.Builder(this)
                .setContentTitle(getString(R.string.entrance_to_prayer))
                .setContentText(prayerName)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Set the notification sound
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Sound and vibration use the system defaults and are added to the defaults field after
        // the notification is built.
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 0, a new prayer notification replaces one that is still
        // showing.
        notificationManager.notify(0, notification);

        // Release the wake lock after 5 seconds to save the battery life
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                wakeLock.release();
                timer.cancel();
            }
        };
        // The delay in milliseconds. release runs on the Timer's own thread, which cancel ends.
        timer.schedule(timerTask, 5000);
    }

    /**
     * Runs once before the first onStart of this instance; the locale has to be set here so that
     * onStart's strings come out in the chosen language.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        preferencesManager = new PreferencesManager(getApplicationContext());
        setLocale();
    }

    /**
     * A non-empty stored language code is applied to this service's Resources, and an empty one
     * resets them to the device default locale.
     */
    private void setLocale() {
        String language = preferencesManager.getDefaultLanguage();
        if (!language.isEmpty()) {
            Locale locale = new Locale(language);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        } else {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.getDefault();
            res.updateConfiguration(conf, dm);
        }
    }
}
