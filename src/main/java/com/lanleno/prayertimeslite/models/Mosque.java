package com.lanleno.prayertimeslite.models;

/**
 * A mosque's name and its distance in metres.
 */
public class Mosque {
    private final String name;
    private final float distance;

    public Mosque(String name, float distance) {
        this.name = name;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public float getDistance() {
        return distance;
    }
}
