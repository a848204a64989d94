/*
 * Carries one city's values as written to and read from the location table, and computes nothing.
 * The no-argument constructor gives empty names, a null nameAr and a zero position, zone and
 * method, which is what DbHelperPrayer returns when no city is stored.
 */
package com.lanleno.prayertimeslite.models;

/**
 * A city with its country's names, its position, its standard time zone in hours and the PrayTime
 * calculation method used there. nameAr may be null.
 */
public class City {
    /**
     * These fields default to empty strings, so string calls on a blank city's names don't fail.
     * nameAr has no such default.
     */
    private String name = "";
    private String nameAr;
    private String countryName = "";
    private String countryNameFr = "";
    private String countryNameAr = "";
    private double latitude;
    private double longitude;
    /**
     * Hours from UTC held as a double, so zones such as 5.5 or -3.5 fit.
     */
    private double timeZone;
    private int method;

    public City() {
    }

    public City(String name, String nameAr, String countryName, String countryNameFr, String countryNameAr,
                double latitude, double longitude, double timeZone, int method) {
        this.name = name;
        this.nameAr = nameAr;
        this.countryName = countryName;
        this.countryNameFr = countryNameFr;
        this.countryNameAr = countryNameAr;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryNameFr() {
        return countryNameFr;
    }

    public String getCountryNameAr() {
        return countryNameAr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getTimeZone() {
        return timeZone;
    }

    public int getMethod() {
        return method;
    }
}
