package com.lanleno.prayertimeslite.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * A day's prayer times from the sun's position: its declination and the equation of time for the
 * date give noon, and each time is the moment the sun stands at the method's angle below the
 * horizon (or at the Asr shadow length). The seven times come in prayers_name's order: Fajr,
 * Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha.
 */
public class PrayTime {

    // calculation methods
    private static final int MAKKAH = 4;

    // juristic methods and high-latitude rules
    private static final int SHAFII = 0;
    private static final int NONE = 0;
    private static final int MID_NIGHT = 1;
    private static final int ONE_SEVENTH = 2;

    // time formats
    private static final int TIME_12_NO_SUFFIX = 2;

    /**
     * Per method: Fajr angle, Maghrib angle (0: at sunset) and Isha angle, or for Makkah the
     * minutes from Maghrib to Isha. Order: Jafari, Karachi, ISNA, MWL, Makkah, Egypt, Custom,
     * Tehran.
     */
    private static final double[][] METHOD_PARAMS = {
            {16, 4, 14},
            {18, 0, 18},
            {15, 0, 15},
            {18, 0, 17},
            {18.5, 0, 90},
            {19.5, 0, 17.5},
            {18, 0, 17},
            {17.7, 4.5, 14},
    };

    private static final double SUNRISE_ANGLE = 0.833;

    private int calcMethod = 3;
    private int asrJuristic = SHAFII;
    private int adjustHighLats = NONE;
    private int timeFormat = 0;
    private int[] offsets = new int[7];

    private double latitude;
    private double julianDate;

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getShafii() {
        return SHAFII;
    }

    public int getNone() {
        return NONE;
    }

    /** Minutes added to each of the seven times. */
    public void tune(int[] offsets) {
        this.offsets = offsets;
    }

    /**
     * The seven times of date at that place, formatted "HH:mm", or "hh:mm" for the 12-hour format;
     * a time that the sun never reaches is "-----".
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
        this.latitude = latitude;
        julianDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24);
        double[] params = METHOD_PARAMS[calcMethod];

        // times in hours of local solar time; the second argument is the time guessed for the
        // sun's position
        double[] times = new double[7];
        times[0] = sunAngleTime(params[0], 5, true);
        times[1] = sunAngleTime(SUNRISE_ANGLE, 6, true);
        times[2] = midDay(12);
        times[3] = sunAngleTime(-arcCot(1 + asrJuristic + tan(Math.abs(latitude - sunPosition(13)[0]))), 13, false);
        times[4] = sunAngleTime(SUNRISE_ANGLE, 18, false);
        times[5] = params[1] == 0 ? times[4] : sunAngleTime(params[1], 18, false);
        times[6] = calcMethod == MAKKAH ? times[5] + params[2] / 60 : sunAngleTime(params[2], 18, false);

        if (adjustHighLats != NONE)
            adjustHighLatTimes(times, params);

        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            result.add(format(times[i] + timeZone - longitude / 15 + offsets[i] / 60.0));
        }
        return result;
    }

    /**
     * Where the night is short, Fajr, Maghrib and Isha are kept within a portion of the night
     * from sunrise or sunset: half of it, a seventh, or the angle's sixtieth.
     */
    private void adjustHighLatTimes(double[] times, double[] params) {
        double night = fixHour(times[1] - times[4]);

        double fajrPortion = nightPortion(params[0]) * night;
        if (Double.isNaN(times[0]) || fixHour(times[1] - times[0]) > fajrPortion)
            times[0] = times[1] - fajrPortion;

        if (params[1] != 0) {
            double maghribPortion = nightPortion(params[1]) * night;
            if (Double.isNaN(times[5]) || fixHour(times[5] - times[4]) > maghribPortion)
                times[5] = times[4] + maghribPortion;
        }

        if (calcMethod != MAKKAH) {
            double ishaPortion = nightPortion(params[2]) * night;
            if (Double.isNaN(times[6]) || fixHour(times[6] - times[4]) > ishaPortion)
                times[6] = times[4] + ishaPortion;
        }
    }

    private double nightPortion(double angle) {
        if (adjustHighLats == MID_NIGHT)
            return 1 / 2.0;
        if (adjustHighLats == ONE_SEVENTH)
            return 1 / 7.0;
        return angle / 60;
    }

    private String format(double time) {
        if (Double.isNaN(time))
            return "-----";
        time = fixHour(time + 0.5 / 60);
        int hours = (int) Math.floor(time);
        int minutes = (int) Math.floor((time - hours) * 60);
        if (timeFormat == TIME_12_NO_SUFFIX)
            hours = (hours + 11) % 12 + 1;
        return String.format(Locale.US, "%02d:%02d", hours, minutes);
    }

    /** Noon in local solar time, from the equation of time. */
    private double midDay(double hour) {
        return fixHour(12 - sunPosition(hour)[1]);
    }

    /** When the sun stands angle degrees below the horizon, before noon when ccw. */
    private double sunAngleTime(double angle, double hour, boolean ccw) {
        double declination = sunPosition(hour)[0];
        double t = Math.toDegrees(Math.acos((-sin(angle) - sin(declination) * sin(latitude))
                / (cos(declination) * cos(latitude)))) / 15;
        return midDay(hour) + (ccw ? -t : t);
    }

    /** The sun's declination in degrees and the equation of time in hours, at that hour. */
    private double[] sunPosition(double hour) {
        double d = julianDate + hour / 24 - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * sin(g) + 0.020 * sin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double rightAscension = fixHour(Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15);
        double declination = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        return new double[]{declination, q / 15 - rightAscension};
    }

    private static double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double tan(double degrees) {
        return Math.tan(Math.toRadians(degrees));
    }

    private static double arcCot(double x) {
        return Math.toDegrees(Math.atan(1 / x));
    }

    private static double fixAngle(double a) {
        a = a - 360 * Math.floor(a / 360);
        return a < 0 ? a + 360 : a;
    }

    private static double fixHour(double a) {
        a = a - 24 * Math.floor(a / 24);
        return a < 0 ? a + 24 : a;
    }
}
