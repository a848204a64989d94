package com.lanleno.prayertimeslite.models;

/**
 * One adhan of the list: its index, its title, the asset name of its sound and whether its
 * preview is playing.
 */
public class Athan {
    private int id;
    private String title;
    private String value;
    private boolean isPlayed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(boolean isPlayed) {
        this.isPlayed = isPlayed;
    }

    @Override
    public String toString() {
        return "Athan{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", value='" + value + '\'' +
                ", isPlayed=" + isPlayed +
                '}';
    }
}
