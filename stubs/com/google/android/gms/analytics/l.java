/*
 * Stand-in for Google Analytics' event hit builder: category and action go into the hit's map.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class l {

    private final Map<String, String> hit = new HashMap<>();

    public l() {
        hit.put("type", "event");
    }

    /** Sets the event category. */
    public l a(String category) {
        hit.put("category", category);
        return this;
    }

    /** Sets the event action. */
    public l b(String action) {
        hit.put("action", action);
        return this;
    }

    /** Builds the hit. */
    public Map<String, String> a() {
        return hit;
    }
}
