// Stand-in for an outside library (Google Analytics for Android, not served by any registry):
// builders that collect a hit's fields into a map for Tracker.send.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builders for the two kinds of hit the app sends: events and social interactions.
 */
public class HitBuilders {

    /** Collects the fields of one hit, in the order they are set. */
    static class HitBuilder {
        final Map<String, String> fields = new LinkedHashMap<String, String>();

        HitBuilder(String type) {
            // Fields are keyed by plain names such as type and category, unlike Google Analytics,
            // whose built maps use measurement-protocol keys such as &t and &ec.
            fields.put("type", type);
        }

        /** Returns a copy of the fields set so far. */
        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(fields);
        }
    }

    /** An event hit: category, action, and optional label and value. */
    public static class EventBuilder extends HitBuilder {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            fields.put("value", Long.toString(value));
            return this;
        }
    }

    /** A social hit: network, action and target. */
    public static class SocialBuilder extends HitBuilder {
        public SocialBuilder() {
            super("social");
        }

        public SocialBuilder setNetwork(String network) {
            fields.put("network", network);
            return this;
        }

        public SocialBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public SocialBuilder setTarget(String target) {
            fields.put("target", target);
            return this;
        }
    }
}
