/*
 * Robolectric tests for the settings screens: prayer-time calculation, language, per-prayer
 * offsets and alarm. changePrayerSettings taps the drawer row and builds the requested
 * PreferencesPrayerTime activity from the captured intent. It lets the test change that activity,
 * then returns a cancelled result to MainActivity, and the test waits for the prayer screen to
 * show the effect. choose reproduces a list dialog's pick so the screens' change listeners update
 * summaries and stored values, and a shared PreferencesManager reads back what was stored.
 */
package com.lanleno.prayertimeslite;

import static com.lanleno.prayertimeslite.AppDriver.text;
import static com.lanleno.prayertimeslite.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanleno.prayertimeslite.activities.MainActivity;
import com.lanleno.prayertimeslite.dialogs.AdhanListDialogActivity;
import com.lanleno.prayertimeslite.dialogs.OffsetPrayerDialogActivity;
import com.lanleno.prayertimeslite.settings.PreferencesAlarm;
import com.lanleno.prayertimeslite.settings.PreferencesPrayerTime;
import com.lanleno.prayertimeslite.settings.PreferencesPrayerTimeOffset;
import com.lanleno.prayertimeslite.utils.PreferencesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource tenInTheMorning = AppDriver.clockHour(10);
    /**
     * Created per test instance on the same application, it reads back what the settings screens
     * wrote.
     */
    private final PreferencesManager preferences = new PreferencesManager(app);

    private static Preference find(PreferenceActivity screen, int key) {
        // Preferences are keyed by the string of the given resource. A missing key returns null,
        // and the caller's cast or call then fails.
        return screen.getPreferenceScreen().findPreference(screen.getString(key));
    }

    /** Picks a value in a list as its dialog does: the listener first, then the framework. */
    private static void choose(PreferenceActivity screen, int key, String value) {
        ListPreference list = (ListPreference) find(screen, key);
        // ListPreference.setValue does not call the change listener, so the listener is called
        // first and its veto is kept. A null listener would throw here.
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value))
            list.setValue(value);
    }

    /** Opens the prayer-time settings from the drawer, and hands their closing back. */
    private static void changePrayerSettings(MainActivity main, java.util.function.Consumer<PreferencesPrayerTime> change) {
        ((RecyclerView) main.findViewById(R.id.drawerList)).getChildAt(2).performClick();
        // Peeking leaves the started intent in place, and this same intent is later handed to
        // receiveResult so the result reaches MainActivity's request.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        PreferencesPrayerTime settings = Robolectric.buildActivity(PreferencesPrayerTime.class, request).setup().get();
        change.accept(settings);
        settings.finish();
        // RESULT_CANCELED with no data is what a back press returns, and delivering it runs
        // MainActivity's onActivityResult.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
    }

    private static int minutes(String time) {
        // Reads HH:mm as minutes since midnight: 05:07 gives 5 * 60 + 7 = 307. The hour must have
        // two digits, because 5:07 would make parseInt fail on "5:".
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    @Test
    public void aNewMethodIsStoredShownAndUsed() {
        AppDriver.storeCity("PK", "Karachi");
        MainActivity main = AppDriver.openMain().get();
        // These are the times under the default Shafii method. Index 2 is Asr in the Fajr, Dhuhr,
        // Asr, Maghrib, Isha order.
        List<String> shafii = PrayerScreenTest.shownTimes(main);

        changePrayerSettings(main, settings -> {
            assertEquals("Muslim World League", find(settings, R.string.pref_organization_method_title).getSummary());
            assertEquals("Shafii", find(settings, R.string.pref_juristic_method_title).getSummary());
            // Value 1 is Hanafi, and choosing it also turns on the custom-settings flag.
            choose(settings, R.string.pref_juristic_method_title, "1");
            assertEquals("Hanafi", find(settings, R.string.pref_juristic_method_title).getSummary());
            assertTrue(preferences.isCustomPrayerSettings());
            choose(settings, R.string.pref_adjust_high_lats_title, "3");
            assertEquals("Angle-based", find(settings, R.string.pref_adjust_high_lats_title).getSummary());
        });
        assertEquals("1", preferences.getDefaultJuristicMethod());
        // Hanafi Asr comes later, so the test waits until the shown Asr is more than 30 minutes
        // past the Shafii one.
        waitFor(() -> minutes(PrayerScreenTest.shownTimes(main).get(2)) > minutes(shafii.get(2)) + 30);
    }

    @Test
    public void timeFormatDaylightSavingAndHijriShiftChangeTheScreen() {
        AppDriver.storeCity("EG", "Alexandria");
        MainActivity main = AppDriver.openMain().get();
        List<String> before = PrayerScreenTest.shownTimes(main);
        String hijri = text(main.getWindow().getDecorView(), R.id.arabic_date_textView);

        changePrayerSettings(main, settings -> {
            // Value 2 is the 12-hour format.
            choose(settings, R.string.pref_time_format_title, "2");
            assertEquals("12-hour", find(settings, R.string.pref_time_format_title).getSummary());
            ((CheckBoxPreference) settings.getPreferenceScreen().findPreference("pref_dst")).setChecked(true);
            ((ListPreference) settings.getPreferenceScreen().findPreference("pref_islamic_date")).setValue("1");
        });
        // Maghrib an hour later, in the 12-hour format
        int maghrib = minutes(before.get(3)) + 60 - 12 * 60;
        // The one-hour DST shift and the 12-hour format combine. A shown 17:45 becomes 1065 + 60 -
        // 720 = 405 minutes, written 06:45 with a zero-padded hour and no marker. The subtraction
        // holds when the shifted Maghrib is at 13:00 or later.
        waitFor(() -> PrayerScreenTest.shownTimes(main).get(3).equals(String.format("%02d:%02d", maghrib / 60, maghrib % 60)));
        int day = Integer.parseInt(hijri.substring(0, 2));
        String shifted = text(main.getWindow().getDecorView(), R.id.arabic_date_textView);
        // A Hijri shift of 1 moves the day forward by one, or to 01 when the month rolls over, so
        // a day of 29 passes as 30 or 01. The shifted text serves as the failure message.
        assertTrue(shifted, Integer.parseInt(shifted.substring(0, 2)) == day + 1 || shifted.startsWith("01"));
    }

    @Test
    public void languageChangesTheDateAndTheNames() {
        AppDriver.storeCity("SA", "Medina");
        MainActivity main = AppDriver.openMain().get();
        changePrayerSettings(main, settings ->
                ((ListPreference) settings.getPreferenceScreen().findPreference("pref_language")).setValue("ar"));
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.location_textView).equals("السعودية, المدينة المنورة"));
        // U+FE70 to U+FEFF is the Arabic presentation-forms block, so the date must hold at least
        // one joined Arabic letter.
        assertTrue(text(main.getWindow().getDecorView(), R.id.date_textView).chars().anyMatch(c -> c >= 0xFE70 && c <= 0xFEFF));
        // the prayer screen takes the language's names when it is built again
        MainActivity arabic = AppDriver.openMain().get();
        // The names are checked on a newly opened MainActivity.
        assertEquals(Arrays.asList("الفجر", "الظهر", "العصر", "المغرب", "العشاء"), PrayerScreenTest.shown(arabic, R.id.prayer_title));
        // Arabic-Indic digits, and an Arabic month in its joined forms
        assertTrue(text(arabic.getWindow().getDecorView(), R.id.arabic_date_textView)
                .matches("[\u0660-\u0669]{2} [\uFE70-\uFEFF ]+ [\u0660-\u0669]{4} "));

        changePrayerSettings(arabic, settings ->
                ((ListPreference) settings.getPreferenceScreen().findPreference("pref_language")).setValue("fr"));
        // In French the location reads city first, then country.
        waitFor(() -> text(arabic.getWindow().getDecorView(), R.id.location_textView).equals("Medina, Arabie saoudite"));
        MainActivity french = AppDriver.openMain().get();
        assertEquals(Arrays.asList("Fajr", "Dohr", "Asr", "Maghreb", "Icha"), PrayerScreenTest.shown(french, R.id.prayer_title));
        String hijri = text(french.getWindow().getDecorView(), R.id.arabic_date_textView);
        // Cutting off the two-digit day with its space and the last six characters, the year with
        // the spaces around it, leaves the month name. For example, 05 Safar YYYY with its
        // trailing space gives Safar.
        assertTrue(hijri, Arrays.asList("Mouharram", "Safar", "Rabia al-awal", "Rabia ath-thani", "Joumada al-oula",
                "Joumada ath-thania", "Radjab", "Chaabane", "Ramadan", "Chawwal", "Dhou al-qida", "Dhou al-hijja")
                .contains(hijri.substring(3, hijri.length() - 6)));
    }

    @Test
    public void offsetsScreenEditsEachPrayersOffset() {
        PreferencesPrayerTimeOffset offsets = Robolectric.buildActivity(PreferencesPrayerTimeOffset.class).setup().get();
        Preference maghrib = find(offsets, R.string.pref_prayer_time_offset_maghrib_title);
        // The click listener is called directly, as a tap on the Maghrib row would.
        maghrib.getOnPreferenceClickListener().onPreferenceClick(maghrib);
        Intent request = shadowOf(offsets).peekNextStartedActivityForResult().intent;
        // Maghrib is passed as index 3, along with its display name.
        assertEquals(3, request.getIntExtra("prayerIndex", -1));
        assertEquals("Maghrib", request.getStringExtra("prayerName"));

        OffsetPrayerDialogActivity dialog = Robolectric.buildActivity(OffsetPrayerDialogActivity.class, request).setup().get();
        dialog.findViewById(R.id.button_minus).performClick();
        dialog.findViewById(R.id.button_save).performClick();
        // The dialog's own result code and data are delivered back to the offsets screen.
        shadowOf(offsets).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertEquals(-1, preferences.getOffsetMaghrib());
        // One tap of minus and a save leave -1, which is both stored and shown as -1 minutes.
        assertEquals("-1 minutes", find(offsets, R.string.pref_prayer_time_offset_maghrib_title).getSummary());
        // Asr keeps the default offset_summary, so only the edited prayer's summary changes.
        assertEquals(offsets.getString(R.string.offset_summary), find(offsets, R.string.pref_prayer_time_offset_asr_title).getSummary());
    }

    @Test
    public void alarmSettingsStoreAndShowTheModeAndTheAdhan() {
        PreferencesAlarm alarm = Robolectric.buildActivity(PreferencesAlarm.class).setup().get();
        assertEquals("Notification", find(alarm, R.string.pref_alarm_mode_title).getSummary());
        // Value 1 switches the mode from Notification to Adhan.
        choose(alarm, R.string.pref_alarm_mode_title, "1");
        assertEquals("1", preferences.getAlarmMode());
        assertEquals("Adhan", find(alarm, R.string.pref_alarm_mode_title).getSummary());

        Preference adhan = find(alarm, R.string.pref_alarm_athan_title);
        assertEquals("Adhan 1", adhan.getSummary());
        adhan.getOnPreferenceClickListener().onPreferenceClick(adhan);
        Intent request = shadowOf(alarm).peekNextStartedActivityForResult().intent;
        AdhanListDialogActivity list = Robolectric.buildActivity(AdhanListDialogActivity.class, request).setup().get();
        android.widget.ListView adhans = (android.widget.ListView) list.findViewById(R.id.listview_adhan);
        // Position 2 is the third sound, so the summary turns to Adhan 3.
        adhans.performItemClick(adhans.getAdapter().getView(2, null, adhans), 2, 0);
        shadowOf(alarm).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Adhan 3", find(alarm, R.string.pref_alarm_athan_title).getSummary());
    }
}
