// Stand-in for an outside library (Google Analytics for Android, not served by any registry):
// a tracker that writes each hit to the Android log and keeps nothing else.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Sends hits built by {@link HitBuilders}; here "sending" is one log line per hit.
 */
public class Tracker {
    private final String name;

    Tracker(String name) {
        this.name = name;
    }

    /** Logs the hit's fields under the tag "Analytics". */
    public void send(Map<String, String> hit) {
        // Only logs; Google Analytics would queue it for sending.
        Log.i("Analytics", name + " " + hit);
    }
}
