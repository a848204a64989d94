/*
 * Stand-in for Google Analytics' hit builders: each builds the hit as a map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** An event hit: category and action go into the hit's map. */
    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public Map<String, String> build() {
            return hit;
        }
    }

    /** A screen-view hit. */
    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            return Collections.singletonMap("type", "screenview");
        }
    }
}
