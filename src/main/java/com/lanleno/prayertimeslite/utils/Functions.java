package com.lanleno.prayertimeslite.utils;

/**
 * Helpers for the Hijri date line.
 */
public class Functions {

    /** Month 1 to 12 to its name in months. */
    public String getMonthHijri(String[] months, int month) {
        return months[month - 1];
    }

    /** Replaces the Western digits of text by Arabic-Indic ones. */
    public String getArabicNumber(String text) {
        StringBuilder arabic = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            arabic.append(c >= '0' && c <= '9' ? (char) ('\u0660' + c - '0') : c);
        }
        return arabic.toString();
    }
}
