/*
 * Carries one country's code and its names in three languages, and computes nothing.
 */
package com.lanleno.prayertimeslite.models;

/**
 * A country of the location database, with its name in English, French and Arabic.
 */
public class Country {
    private String countryCode;
    private String countryName;
    private String countryNameFr;
    private String countryNameAr;

    /**
     * The no-argument constructor leaves all four fields null, unlike City's empty-string
     * defaults.
     */
    public Country() {
    }

    public Country(String countryCode, String countryName, String countryNameFr, String countryNameAr) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.countryNameFr = countryNameFr;
        this.countryNameAr = countryNameAr;
    }

    public String getCountryCode() {
        return countryCode;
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
}
