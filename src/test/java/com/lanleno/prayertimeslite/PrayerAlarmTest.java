/*
 * Checks the prayer-alarm chain under Robolectric. Before each test the clock reads ten in the
 * morning, Paris is stored and the main screen is opened, which leaves one scheduled alarm. times
 * holds the five expected strings, Fajr, Dhuhr, Asr, Maghrib and Isha, and getNextAlarmPrayer is
 * read as an index into that list. fireAlarmAt moves the clock, fires the alarm and runs the
 * recorded service by hand; the tests then inspect the notification, the started activity, the
 * next alarm and the stored index.
 */
package com.lanleno.prayertimeslite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanleno.prayertimeslite.dialogs.AdhanAlertDialogActivity;
import com.lanleno.prayertimeslite.services.PrayerAlarmService;
import com.lanleno.prayertimeslite.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrayerAlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource tenInTheMorning = AppDriver.clockHour(10);
    private final PreferencesManager preferences = new PreferencesManager(app);
    private AlarmManager alarmManager;
    private List<String> times;

    /** Opens today's prayer screen for Paris at ten in the morning. */
    @Before
    public void openTodaysScreen() {
        times = PrayerScreenTest.expectedTimes(AppDriver.storeCity("FR", "Paris"), 0);
        AppDriver.openMain();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        // A second pending alarm fails this check, so each newly set alarm must replace the one
        // before. peek leaves the alarm in place.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        return shadowOf(alarmManager).peekNextScheduledAlarm();
    }

    /**
     * Formats in the default time zone, which setClockHour changes, in the same HH:mm form as the
     * expected strings.
     */
    private static String localTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * Day of year in the default zone; it is compared with a Calendar moved by one day, so both
     * sides wrap alike at the year's end.
     */
    private static int dayOfYear(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    /** Fires the pending alarm at the given hour: MyReceiver starts the service, which then runs. */
    private void fireAlarmAt(int hour) {
        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        AppDriver.setClockHour(hour);
        // fireAlarm sends the alarm's PendingIntent, and idling the main looper lets the receiver
        // run.
        shadowOf(alarmManager).fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PrayerAlarmService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1; destroy ends the service before the
        // assertions.
        Robolectric.buildService(PrayerAlarmService.class, service).create().startCommand(0, 1).destroy();
    }

    @Test
    public void todaysScreenSetsTheAlarmAtTheNextPrayerAndItsNotificationSetsTheOneAfter() {
        // At ten Fajr has passed, so the first alarm is Dhuhr's, index 1.
        assertEquals(times.get(1), localTime(onlyAlarm().triggerAtTime));
        assertEquals(1, preferences.getNextAlarmPrayer());

        fireAlarmAt(13);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.dohr), notification.extras.getString(Notification.EXTRA_TEXT));
        // Handling Dhuhr leaves exactly one alarm, now Asr's.
        assertEquals(times.get(2), localTime(onlyAlarm().triggerAtTime));
        assertEquals(2, preferences.getNextAlarmPrayer());
    }

    @Test
    public void adhanModeOpensTheAdhanDialogWithThePrayersName() {
        preferences.setAlarmMode("1");
        fireAlarmAt(13);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdhanAlertDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(app.getString(R.string.dohr), intent.getStringExtra("title"));
    }

    @Test
    public void aPrayerWhoseAlarmIsOffFiresNothingButTheNextIsSet() {
        preferences.setAlarmDohr(false);
        fireAlarmAt(13);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Even with Dhuhr silenced, the index still moves on to Asr.
        assertEquals(2, preferences.getNextAlarmPrayer());
    }

    @Test
    public void afterIshaTheBootBroadcastSetsTomorrowsFajr() {
        // Cancelling the screen's alarm leaves the boot broadcast as the only source of the alarm
        // that onlyAlarm finds next.
        alarmManager.cancel(onlyAlarm().operation);
        AppDriver.setClockHour(23);
        // setPackage limits the broadcast to the app's own receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();

        long fajr = onlyAlarm().triggerAtTime;
        assertEquals(times.get(0), localTime(fajr));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The alarm must fall on tomorrow's date, not merely at Fajr's clock time; index 0 is
        // Fajr.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), dayOfYear(fajr));
        assertEquals(0, preferences.getNextAlarmPrayer());
    }
}
