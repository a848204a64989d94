/*
 * Each case builds a fresh PrayTime from a method, an Asr juristic and a high-latitude setting,
 * asks for one day's seven strings, and checks them against an expected line through assertTimes.
 * assertTimes turns both sides into minutes since midnight and allows two minutes either way; only
 * the "-----" placeholder must match exactly.
 */
package com.lanleno.prayertimeslite;

import static org.junit.Assert.assertEquals;

import com.lanleno.prayertimeslite.utils.PrayTime;

import org.junit.Test;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * PrayTime against times that an independent implementation (the adhan package) gives for the
 * same places, days and methods: within two minutes.
 */
public class PrayTimeTest {

    private static void assertTimes(String expected, ArrayList<String> times) {
        String[] want = expected.split(" ");
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals("-----")) {
                assertEquals(want[i], times.get(i));
            } else {
                // Reads "HH:mm" as minutes: "04:45" becomes 4 * 60 + 45 = 285. These are plain
                // minutes, so the comparison doesn't wrap at midnight.
                int minutes = Integer.parseInt(times.get(i).substring(0, 2)) * 60 + Integer.parseInt(times.get(i).substring(3));
                int wanted = Integer.parseInt(want[i].substring(0, 2)) * 60 + Integer.parseInt(want[i].substring(3));
                // The int values widen to the double overload, whose last argument is the allowed
                // difference.
                assertEquals("time " + i + " of " + times, wanted, minutes, 2);
            }
        }
    }

    private static ArrayList<String> times(int method, int juristic, int highLats, int year, int month, int day,
                                           double latitude, double longitude, double timeZone) {
        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(method);
        prayTime.setAsrJuristic(juristic);
        prayTime.setAdjustHighLats(highLats);
        // GregorianCalendar months start at 0, hence month - 1.
        return prayTime.getPrayerTimes(new GregorianCalendar(year, month - 1, day), latitude, longitude, timeZone);
    }

    @Test
    public void eachMethodMatchesTheIndependentTimes() {
        // Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha
        assertTimes("04:45 06:11 12:06 15:29 18:00 18:00 19:17", times(5, 0, 0, 2026, 3, 10, 30.0444, 31.2357, 2));
        assertTimes("05:30 06:52 12:17 15:21 17:42 17:42 19:12", times(4, 0, 0, 2026, 12, 17, 21.4225, 39.8262, 3));
        assertTimes("04:55 06:13 12:33 17:03 18:51 18:51 20:09", times(1, 1, 0, 2026, 9, 1, 24.8607, 67.0011, 5));
        assertTimes("05:56 07:15 12:08 14:40 16:59 16:59 18:19", times(2, 0, 0, 2026, 1, 20, 40.7128, -74.006, -5));
        // Only this case expects Maghrib after Sunset, 18:54 against 19:14.
        assertTimes("03:34 05:09 12:01 15:47 18:54 19:14 20:07", times(7, 0, 0, 2026, 5, 5, 35.6892, 51.389, 3.5));
        assertTimes("06:43 08:39 12:48 14:37 16:55 16:55 18:44", times(3, 0, 0, 2026, 12, 17, 48.8566, 2.3522, 1));
    }

    @Test
    public void shortNightsKeepFajrWithinTheChosenPortionOfTheNight() {
        // in Paris at midsummer the sun never goes 18 degrees down
        assertTimes("----- 05:47 13:53 18:10 21:58 21:58 01:07", times(3, 0, 0, 2026, 6, 21, 48.8566, 2.3522, 2));
        // Only Fajr and Isha differ between the three high-latitude settings. Setting 1 gives Fajr
        // a time and keeps Isha at 01:07.
        assertTimes("01:52 05:47 13:53 18:10 21:58 21:58 01:07", times(3, 0, 1, 2026, 6, 21, 48.8566, 2.3522, 2));
        // Setting 2 gives the latest Fajr, 04:40, and brings Isha before midnight.
        assertTimes("04:40 05:47 13:53 18:10 21:58 21:58 23:05", times(3, 0, 2, 2026, 6, 21, 48.8566, 2.3522, 2));
    }

    @Test
    public void offsetsAndTheTwelveHourFormatApply() {
        PrayTime prayTime = new PrayTime();
        prayTime.setCalcMethod(2);
        prayTime.setTimeFormat(2);
        // Offsets follow the seven-time order: +5 minutes on Asr and -3 on Isha.
        prayTime.tune(new int[]{0, 0, 0, 5, 0, 0, -3});
        ArrayList<String> times = prayTime.getPrayerTimes(new GregorianCalendar(2026, 0, 20), 40.7128, -74.006, -5);
        // In the 12-hour form, which has no suffix, Asr 14:40 + 5 becomes 02:45, Sunset 16:59
        // shows as 04:59, and Isha 18:19 - 3 becomes 06:16.
        assertTimes("05:56 07:15 12:08 02:45 04:59 04:59 06:16", times);
    }
}
