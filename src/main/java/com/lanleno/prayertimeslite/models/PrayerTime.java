/*
 * Holds one prayer's display name, its time as text and whether its alarm is on, with plain
 * getters and setters and no validation or time parsing.
 */
package com.lanleno.prayertimeslite.models;

public class PrayerTime {
    private String prayerName;
    private String prayerTime;
    /**
     * Defaults to true, so an object from the empty constructor has its alarm on until
     * setIsAlarm(false).
     */
    private boolean isAlarm = true;

    public PrayerTime() {
    }

    public PrayerTime(String prayerName, String prayerTime, boolean isAlarm) {
        this.prayerName = prayerName;
        this.prayerTime = prayerTime;
        this.isAlarm = isAlarm;
    }

    public String getPrayerName() {
        return prayerName;
    }

    public void setPrayerName(String prayerName) {
        this.prayerName = prayerName;
    }

    public String getPrayerTime() {
        return prayerTime;
    }

    public void setPrayerTime(String prayerTime) {
        this.prayerTime = prayerTime;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(boolean isAlarm) {
        this.isAlarm = isAlarm;
    }

    @Override
    public String toString() {
        return "PrayerTime{" +
                "prayerName='" + prayerName + '\'' +
                ", prayerTime='" + prayerTime + '\'' +
                ", isAlarm=" + isAlarm +
                '}';
    }
}
