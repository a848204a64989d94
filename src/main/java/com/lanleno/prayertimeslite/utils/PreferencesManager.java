/*
 * Wraps the default SharedPreferences with a typed getter, and for most settings a setter, each
 * getter supplying its own default. Settings a settings screen shows are keyed by the text of a
 * string resource, looked up through context on every read and write. The rest use the fixed keys
 * below. Each setter writes through its own editor with apply, so the new value can be read at
 * once while the disk write finishes in the background. PrayAlarm stores the day's times and the
 * next prayer's index here and reads them back to reschedule.
 */
package com.lanleno.prayertimeslite.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanleno.prayertimeslite.R;

/**
 * The app's settings, on its default SharedPreferences. A setting that a settings screen shows is
 * stored under that preference's key, so the screen and the app read the same value.
 */
public class PreferencesManager {
    /**
     * Fixed keys. Renaming one leaves any value already stored under the old key unread.
     */
    private static final String FIRST_TIME = "first_time";
    private static final String PRAYER_DIALOG_SHOWN = "prayer_dialog_shown";
    private static final String CUSTOM_PRAYER_SETTINGS = "custom_prayer_settings";
    /**
     * Prefix of the five per-prayer alarm flags, giving "alarm_fajr" and so on. A new prayer name
     * must not produce the same key as ALARM_ATHAN, ALARM_ATHAN_INDEX or ALARM_PRAYER_TIMES, which
     * share this prefix.
     */
    private static final String ALARM = "alarm_";
    /**
     * Prefix of the five per-prayer integer offsets, giving "offset_fajr" and so on.
     */
    private static final String OFFSET = "offset_";
    /**
     * LANGUAGE, ISLAMIC_DATE and DST are only read in this class, never written.
     */
    private static final String LANGUAGE = "pref_language";
    private static final String ISLAMIC_DATE = "pref_islamic_date";
    private static final String DST = "pref_dst";
    private static final String ALARM_ATHAN = "alarm_athan";
    private static final String ALARM_ATHAN_INDEX = "alarm_athan_index";
    private static final String NEXT_ALARM_PRAYER = "next_alarm_prayer";
    private static final String ALARM_PRAYER_TIMES = "alarm_prayer_times";

    /**
     * Kept to turn resource ids into keys and to read the adhan value array.
     */
    private final Context context;
    private final SharedPreferences preferences;

    public PreferencesManager(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The key is the resource's text, so that text must equal the key the settings screen stores
     * under, or the two would read different entries.
     */
    private String getString(int keyId, String defaultValue) {
        return preferences.getString(context.getString(keyId), defaultValue);
    }

    private void setString(int keyId, String value) {
        // apply writes asynchronously, and a read made right after already sees the new value from
        // memory.
        preferences.edit().putString(context.getString(keyId), value).apply();
    }

    private void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean isFirstTime() {
        // True until setFirstTime(false) is stored, so a fresh install reads true.
        return preferences.getBoolean(FIRST_TIME, true);
    }

    public void setFirstTime(boolean value) {
        setBoolean(FIRST_TIME, value);
    }

    public boolean isPrayerDialogShown() {
        return preferences.getBoolean(PRAYER_DIALOG_SHOWN, false);
    }

    public void setPrayerDialogShown(boolean value) {
        setBoolean(PRAYER_DIALOG_SHOWN, value);
    }

    public boolean isCustomPrayerSettings() {
        return preferences.getBoolean(CUSTOM_PRAYER_SETTINGS, false);
    }

    public void setCustomPrayerSettings(boolean value) {
        setBoolean(CUSTOM_PRAYER_SETTINGS, value);
    }

    public String getDefaultOrganizationMethod() {
        // Kept as a string, as list settings store their value, so callers parse it before passing
        // it on. The default "3" equals PrayTime's own default calcMethod.
        return getString(R.string.pref_organization_method_title, "3");
    }

    public void setDefaultOrganizationMethod(String value) {
        setString(R.string.pref_organization_method_title, value);
    }

    public String getDefaultJuristicMethod() {
        return getString(R.string.pref_juristic_method_title, "0");
    }

    public void setDefaultJuristicMethod(String value) {
        setString(R.string.pref_juristic_method_title, value);
    }

    public String getDefaultAdjustHighLats() {
        return getString(R.string.pref_adjust_high_lats_title, "0");
    }

    public void setDefaultAdjustHighLats(String value) {
        setString(R.string.pref_adjust_high_lats_title, value);
    }

    public String getDefaultTimeFormat() {
        // "2" is the 12-hour format, the value PrayAlarm tests for and PrayTime's
        // TIME_12_NO_SUFFIX. PrayAlarm reads any other value as 24-hour.
        return getString(R.string.pref_time_format_title, "0");
    }

    public void setDefaultTimeFormat(String value) {
        setString(R.string.pref_time_format_title, value);
    }

    public String getAlarmMode() {
        return getString(R.string.pref_alarm_mode_title, "0");
    }

    public void setAlarmMode(String value) {
        setString(R.string.pref_alarm_mode_title, value);
    }

    /** "" is the device's language. */
    public String getDefaultLanguage() {
        return preferences.getString(LANGUAGE, "");
    }

    /** Whole days added to the Hijri date. */
    public String getSettingIslamicDate() {
        // Kept as a string that callers parse into a whole number of days. For example, "-1" moves
        // the date back one day.
        return preferences.getString(ISLAMIC_DATE, "0");
    }

    /** One more hour on top of the calendar's daylight saving time. */
    public boolean isDefaultDstSettings() {
        return preferences.getBoolean(DST, false);
    }

    public boolean isAlarmFajrEnable() {
        // Each prayer's alarm flag defaults to true, so a fresh install has all five switched on.
        return preferences.getBoolean(ALARM + "fajr", true);
    }

    public void setAlarmFajr(boolean value) {
        setBoolean(ALARM + "fajr", value);
    }

    public boolean isAlarmDohrEnable() {
        return preferences.getBoolean(ALARM + "dohr", true);
    }

    public void setAlarmDohr(boolean value) {
        setBoolean(ALARM + "dohr", value);
    }

    public boolean isAlarmAsrEnable() {
        return preferences.getBoolean(ALARM + "asr", true);
    }

    public void setAlarmAsr(boolean value) {
        setBoolean(ALARM + "asr", value);
    }

    public boolean isAlarmMaghrebEnable() {
        return preferences.getBoolean(ALARM + "maghreb", true);
    }

    public void setAlarmMaghreb(boolean value) {
        setBoolean(ALARM + "maghreb", value);
    }

    public boolean isAlarmIchaeEnable() {
        return preferences.getBoolean(ALARM + "ichae", true);
    }

    public void setAlarmIchae(boolean value) {
        setBoolean(ALARM + "ichae", value);
    }

    public int getOffsetFajr() {
        // Offsets are stored as ints with a default of 0, unlike the string values of the list
        // settings.
        return preferences.getInt(OFFSET + "fajr", 0);
    }

    public void setOffsetFajr(int value) {
        setInt(OFFSET + "fajr", value);
    }

    public int getOffsetDohr() {
        return preferences.getInt(OFFSET + "dohr", 0);
    }

    public void setOffsetDohr(int value) {
        setInt(OFFSET + "dohr", value);
    }

    public int getOffsetAsr() {
        return preferences.getInt(OFFSET + "asr", 0);
    }

    public void setOffsetAsr(int value) {
        setInt(OFFSET + "asr", value);
    }

    public int getOffsetMaghrib() {
        return preferences.getInt(OFFSET + "maghrib", 0);
    }

    public void setOffsetMaghrib(int value) {
        setInt(OFFSET + "maghrib", value);
    }

    public int getOffsetIchae() {
        return preferences.getInt(OFFSET + "ichae", 0);
    }

    public void setOffsetIchae(int value) {
        setInt(OFFSET + "ichae", value);
    }

    /** The asset name of the adhan that the alarm dialog plays. */
    public String getSelectedAlarmAthan() {
        // When nothing is stored, the fallback is the first entry of athan_values, read from
        // resources on each call. The name and the index are kept under separate keys, so a caller
        // must set both to keep them in step.
        return preferences.getString(ALARM_ATHAN, context.getResources().getStringArray(R.array.athan_values)[0]);
    }

    public void setSelectedAlarmAthan(String value) {
        preferences.edit().putString(ALARM_ATHAN, value).apply();
    }

    public int getSelectedAlarmAthanIndex() {
        return preferences.getInt(ALARM_ATHAN_INDEX, 0);
    }

    public void setSelectedAlarmAthanIndex(int value) {
        setInt(ALARM_ATHAN_INDEX, value);
    }

    /** Index 0 to 4 of the prayer that the pending alarm is for, -1 before any alarm is set. */
    public int getNextAlarmPrayer() {
        return preferences.getInt(NEXT_ALARM_PRAYER, -1);
    }

    public void setNextAlarmPrayer(int value) {
        // PrayAlarm stores the index it schedules here, before it sets the alarm.
        setInt(NEXT_ALARM_PRAYER, value);
    }

    /** The five prayer times that PrayAlarm last had, comma-separated; "" before any. */
    public String getAlarmPrayerTimes() {
        return preferences.getString(ALARM_PRAYER_TIMES, "");
    }

    public void setAlarmPrayerTimes(String value) {
        // PrayAlarm joins the times with "," and splits them on ",", so no stored time may contain
        // a comma.
        preferences.edit().putString(ALARM_PRAYER_TIMES, value).apply();
    }
}
