/*
 * Drives the main screen, the splash, and the search and offset dialogs through AppDriver, with
 * the clock at ten in the morning unless a test moves it. Most tests store a city directly, which
 * marks the first use done, then open MainActivity and compare the prayer list's rows with
 * expectedTimes, which runs PrayTime itself with the city's method, coordinates and time zone.
 * Rows are read as the RecyclerView's laid-out children in the order Fajr, Dhuhr, Asr, Maghrib,
 * Isha, so positions 1, 2 and 3 are Dhuhr, Asr and Maghrib. Changes that don't appear at once are
 * awaited with waitFor.
 */
package com.lanleno.prayertimeslite;

import static com.lanleno.prayertimeslite.AppDriver.text;
import static android.os.Looper.getMainLooper;
import static com.lanleno.prayertimeslite.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanleno.prayertimeslite.activities.MainActivity;
import com.lanleno.prayertimeslite.activities.SplashActivity;
import com.lanleno.prayertimeslite.dialogs.OffsetPrayerDialogActivity;
import com.lanleno.prayertimeslite.dialogs.SearchLocationActivity;
import com.lanleno.prayertimeslite.fragments.PrayerFragment;
import com.lanleno.prayertimeslite.fragments.QiblaFragment;
import com.lanleno.prayertimeslite.models.City;
import com.lanleno.prayertimeslite.settings.PreferencesAlarm;
import com.lanleno.prayertimeslite.settings.PreferencesPrayerTime;
import com.lanleno.prayertimeslite.utils.PrayTime;
import com.lanleno.prayertimeslite.utils.PreferencesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrayerScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource tenInTheMorning = AppDriver.clockHour(10);

    /** The five times that the screen lists for that city and day, from the city's own method. */
    static List<String> expectedTimes(City city, int day) {
        // Calendar.getInstance uses the default zone that the clock rule set, so day 0 is the
        // device's today, -1 yesterday and 1 tomorrow.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, day);
        PrayTime prayTime = new PrayTime();
        // Only the method is set; juristic, high-latitude and time format stay at PrayTime's
        // defaults.
        prayTime.setCalcMethod(city.getMethod());
        ArrayList<String> times = prayTime.getPrayerTimes(date, city.getLatitude(), city.getLongitude(), city.getTimeZone());
        // Of PrayTime's seven strings, indices 0, 2, 3, 5 and 6 are Fajr, Dhuhr, Asr, Maghrib and
        // Isha; Sunrise at 1 and Sunset at 4 are left out.
        return Arrays.asList(times.get(0), times.get(2), times.get(3), times.get(5), times.get(6));
    }

    static List<String> shownTimes(MainActivity main) {
        return shown(main, R.id.prayer_time);
    }

    /** The text of that view in each row of the prayer list. */
    static List<String> shown(MainActivity main, int id) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_prayer_time);
        List<String> texts = new ArrayList<>();
        // getChildCount counts only the rows laid out as views, so this reads what is on screen,
        // not the adapter's data.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    private static View row(MainActivity main, int position) {
        // position counts laid-out children, the same numbering that shown uses.
        return ((RecyclerView) main.findViewById(R.id.list_prayer_time)).getChildAt(position);
    }

    private static String dialogMessage() {
        // android.R.id.message is the AlertDialog's message view, found through the window's decor
        // view.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    @Test
    public void startShowsTheChosenCityTodayAndACountdownToTheNextPrayer() {
        MainActivity main = AppDriver.startApp().get();
        // The first dialog after the permissions is the first-use notice.
        assertEquals(main.getString(R.string.text_dialog_notice), dialogMessage());
        // Its search button starts SearchLocationActivity for a result, which chooseCity picks up.
        AppDriver.tapDialogButton(main.getString(R.string.menu_search));
        AppDriver.chooseCity(main, "France", "Paris");
        AppDriver.waitForPrayers(main);

        View screen = main.getWindow().getDecorView();
        assertEquals("Paris, France", text(screen, R.id.location_textView));
        // The expected date uses the same pattern, in the default locale and in the zone the clock
        // rule set.
        assertEquals(new SimpleDateFormat("EEEE dd MMM yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime()),
                text(screen, R.id.date_textView));
        // A two-digit day, a month name of letters, spaces or hyphens, a year 14xx, then a
        // trailing space.
        assertTrue(text(screen, R.id.arabic_date_textView).matches("\\d\\d [A-Z][a-z -]+ 14\\d\\d "));
        // The city read back from DbHelperPrayer supplies the method and coordinates for the
        // expected list.
        City paris = new com.lanleno.prayertimeslite.utils.helper.DbHelperPrayer(app).getLocationBD();
        assertEquals(expectedTimes(paris, 0), shownTimes(main));
        // Fajr has passed at ten, Dhuhr is next
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.prayer_title_current).getVisibility());
        // The countdown is HH:mm:ss with hours 00 to 03, and it sits on row 1, Dhuhr.
        assertTrue(text(row(main, 1), R.id.prayer_title_current).matches("0[0-3]:\\d\\d:\\d\\d"));
        // the new city's config dialog names the method in use
        assertTrue(dialogMessage().contains("Muslim World League"));
    }

    @Test
    public void backDuringTheSplashOpensNothingAfterIt() {
        // back while the database is being prepared
        ActivityController<SplashActivity> loading = AppDriver.startSplash();
        // Back is pressed during the first splash, after which the activity is torn down.
        loading.get().onBackPressed();
        loading.pause().stop().destroy();
        // back during the two seconds that follow, the permissions being granted by now
        ActivityController<SplashActivity> waiting = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the main looper has a task scheduled later than now, so back is pressed
        // while that delay runs.
        waitFor(() -> shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
        waiting.get().onBackPressed();
        waiting.pause().stop().destroy();
        // Three seconds of looper time run past any such delay, so a hand-over still pending would
        // start its activity now.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the last activity that a splash started is still the permission request
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(waiting.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void firstUseNoticeIsFollowedOnceByTheInfoDialogAndMakkahShowsUntilACityIsChosen() {
        MainActivity main = AppDriver.startApp().get();
        // OK on the notice, instead of search, keeps the default city.
        AppDriver.tapDialogButton(main.getString(R.string.ok_title));
        View screen = main.getWindow().getDecorView();
        assertEquals("Makkah, Saudi Arabia", text(screen, R.id.location_textView));
        // The expected times come from Makkah's row in the location database.
        assertEquals(expectedTimes(AppDriver.city("SA", "Makkah"), 0), shownTimes(main));
        assertEquals(main.getString(R.string.text_dialog_info_prayers_time), dialogMessage());
        AppDriver.tapDialogButton(main.getString(R.string.ok_title));
        PreferencesManager preferences = new PreferencesManager(app);
        assertFalse(preferences.isFirstTime());
        assertTrue(preferences.isPrayerDialogShown());

        // Counting every dialog shown so far lets the reopen below prove that it shows none.
        int shown = ShadowDialog.getShownDialogs().size();
        AppDriver.openMain();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        ((RecyclerView) main.findViewById(R.id.drawerList)).getChildAt(1).performClick();
        assertEquals("Makkah", text(screen, R.id.txt_qibla_city));
    }

    @Test
    public void arrowsMoveTheDayAndItsTimes() {
        // Cairo is kept for the expected lists of days 1 and -1.
        City cairo = AppDriver.storeCity("EG", "Cairo");
        MainActivity main = AppDriver.openMain().get();
        View screen = main.getWindow().getDecorView();
        // Today's Hijri text, to check that it changes with the day.
        String hijri = text(screen, R.id.arabic_date_textView);

        main.findViewById(R.id.right_imageview).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String tomorrowText = new SimpleDateFormat("EEEE dd MMM yyyy", Locale.getDefault()).format(tomorrow.getTime());
        // The new day's date and times appear only once the app has recomputed them, so the test
        // waits for both.
        waitFor(() -> text(screen, R.id.date_textView).equals(tomorrowText) && shownTimes(main).equals(expectedTimes(cairo, 1)));
        assertNotEquals(hijri, text(screen, R.id.arabic_date_textView));

        main.findViewById(R.id.left_imageview).performClick();
        main.findViewById(R.id.left_imageview).performClick();
        // From tomorrow, two taps back reach yesterday: 1 - 2 = -1.
        waitFor(() -> shownTimes(main).equals(expectedTimes(cairo, -1)));
    }

    @Test
    public void alarmIconFlipsAndStaysFlipped() {
        AppDriver.storeCity("SA", "Riyadh");
        MainActivity main = AppDriver.openMain().get();
        // Row 3 is Maghrib, whose switch the Maghreb preference below stores.
        ImageView alarm = (ImageView) row(main, 3).findViewById(R.id.alarm);
        // getCreatedFromResId names the drawable resource that the icon was set from.
        assertEquals(R.drawable.ic_alarm_on_black_24dp, shadowOf(alarm.getDrawable()).getCreatedFromResId());

        alarm.performClick();
        assertFalse(new PreferencesManager(app).isAlarmMaghrebEnable());
        // A fresh screen reads the stored preference, so the off icon shows the change survived.
        MainActivity again = AppDriver.openMain().get();
        waitFor(() -> shadowOf(((ImageView) row(again, 3).findViewById(R.id.alarm)).getDrawable()).getCreatedFromResId()
                == R.drawable.ic_alarm_off_black_24dp);
        // Asr's row, 2, keeps its alarm on: the tap changed only Maghrib.
        assertEquals(R.drawable.ic_alarm_on_black_24dp,
                shadowOf(((ImageView) row(again, 2).findViewById(R.id.alarm)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void savedOffsetMovesThePrayerTime() {
        City karachi = AppDriver.storeCity("PK", "Karachi");
        MainActivity main = AppDriver.openMain().get();
        // Tapping Asr's time starts the offset dialog for a result with prayerIndex 2.
        row(main, 2).findViewById(R.id.prayer_time).performClick();

        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(2, request.getIntExtra("prayerIndex", -1));
        OffsetPrayerDialogActivity dialog = Robolectric.buildActivity(OffsetPrayerDialogActivity.class, request).setup().get();
        // Each OK tap adds a minute and minus takes one away, so from 0 the value reaches 3 - 1 =
        // 2.
        for (int i = 0; i < 3; i++)
            dialog.findViewById(R.id.button_ok).performClick();
        dialog.findViewById(R.id.button_minus).performClick();
        assertEquals("2 min", text(dialog.getWindow().getDecorView(), R.id.tv_value));
        dialog.findViewById(R.id.button_save).performClick();
        // The dialog's result goes back to the screen as the system would hand it.
        shadowOf(main).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        List<String> unmoved = expectedTimes(karachi, 0);
        // Waits until the Asr row shows a moved time.
        waitFor(() -> !shownTimes(main).get(2).equals(unmoved.get(2)));
        String[] asr = unmoved.get(2).split(":");
        int minutes = Integer.parseInt(asr[0]) * 60 + Integer.parseInt(asr[1]) + 2;
        // The expected Asr is the unmoved one plus 2 minutes: "15:58" gives 958 + 2 = 960, shown
        // as "16:00".
        assertEquals(String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60), shownTimes(main).get(2));
        // Dhuhr, which has no offset, stays the same.
        assertEquals(unmoved.get(1), shownTimes(main).get(1));
    }

    @Test
    public void offsetDialogStaysWithinAnHour() {
        // The dialog starts from the offsetValue extra, here 59.
        Intent intent = new Intent(app, OffsetPrayerDialogActivity.class).putExtra("offsetValue", 59);
        OffsetPrayerDialogActivity dialog = Robolectric.buildActivity(OffsetPrayerDialogActivity.class, intent).setup().get();
        dialog.findViewById(R.id.button_ok).performClick();
        dialog.findViewById(R.id.button_ok).performClick();
        // Two taps up from 59 stop at 60, so the second is clamped.
        assertEquals("60 min", text(dialog.getWindow().getDecorView(), R.id.tv_value));
        for (int i = 0; i < 125; i++)
            dialog.findViewById(R.id.button_minus).performClick();
        // 125 taps down from 60 would reach -65; the value stops at -60.
        assertEquals("-60 min", text(dialog.getWindow().getDecorView(), R.id.tv_value));
    }

    @Test
    public void twelveHourTimesKeepTheCountdownOnTheNextPrayer() {
        AppDriver.storeCity("MA", "Rabat");
        // "2" selects the 12-hour form, as the "01:" check below shows.
        new PreferencesManager(app).setDefaultTimeFormat("2");
        MainActivity main = AppDriver.openMain().get();
        // Rabat's Dhuhr comes after one o'clock, shown as "01:..": it is still to come at ten
        assertTrue(shownTimes(main).get(1).startsWith("01:"));
        // The countdown stays on Dhuhr although its shown hour, 01, is below the clock's 10.
        assertEquals(View.VISIBLE, row(main, 1).findViewById(R.id.prayer_title_current).getVisibility());
        assertEquals(View.GONE, row(main, 2).findViewById(R.id.prayer_title_current).getVisibility());

        // Makkah's Dhuhr, in the noon hour, has passed at one in the afternoon: Asr is next
        AppDriver.setClockHour(13);
        AppDriver.storeCity("SA", "Makkah");
        main = AppDriver.openMain().get();
        // In the 12-hour form the noon hour still shows as "12:".
        assertTrue(shownTimes(main).get(1).startsWith("12:"));
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.prayer_title_current).getVisibility());
        assertEquals(View.VISIBLE, row(main, 2).findViewById(R.id.prayer_title_current).getVisibility());
    }

    @Test
    public void menuSharesTheStoreLinkAndOpensTheSearch() {
        AppDriver.storeCity("FR", "Lyon");
        MainActivity main = AppDriver.openMain().get();
        shadowOf(main).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share intent arrives wrapped in the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.lanleno.prayertimeslite",
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).clickMenuItem(R.id.menu_search);
        // Search opens for a result, so its choice comes back to the screen.
        assertEquals(SearchLocationActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void drawerOpensEachOfItsRows() {
        AppDriver.storeCity("FR", "Lille");
        MainActivity main = AppDriver.openMain().get();
        // a pager marks its first page visible before it creates the page
        new PrayerFragment().setUserVisibleHint(true);
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.drawerList);
        // Four rows: prayers, Qibla, prayer settings and alarm settings, as the taps below check.
        assertEquals(4, drawer.getChildCount());

        drawer.getChildAt(1).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof QiblaFragment);
        drawer.getChildAt(2).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof PrayerFragment);
        // Row 2 starts PreferencesPrayerTime for a result and leaves the prayer page in the body.
        assertEquals(PreferencesPrayerTime.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        drawer.getChildAt(3).performClick();
        // Row 3 starts PreferencesAlarm without waiting for a result.
        assertEquals(PreferencesAlarm.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer.getChildAt(0).performClick();
        AppDriver.waitForPrayers(main);
        // Row 0 brings back the prayer page with its five rows.
        assertEquals(5, shownTimes(main).size());
    }
}
