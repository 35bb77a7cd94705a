/*
 * Enables automatic activity reports in Google Analytics when the application starts, and keeps
 * two pieces of state for the whole process: a map that lazily creates one tracker per TrackerId
 * on its first request and reuses it afterwards, and a LanConnection handed from one activity to
 * another. Every accessor is synchronized on the application, so lookups, inserts and session
 * swaps from different threads do not interleave.
 */
package com.sellevo.ivy;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class IvyApplication extends Application {

    HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();

    LanConnection session = null; // session handoff

    @Override
    public void onCreate() {
        super.onCreate();

        // Tracking
        GoogleAnalytics.getInstance(this).enableAutoActivityReports(this);
    }

    final synchronized Tracker getTracker(TrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            // APP_TRACKER uses the app_tracker configuration, and every other id shares the
            // global_tracker configuration, each still cached under its own key.
            if (trackerId == TrackerId.APP_TRACKER) {
                t = analytics.newTracker(R.xml.app_tracker);
            } else {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }

    final synchronized void setSession(LanConnection s) {
        session = s;
    }

    final synchronized LanConnection getSession() {
        return session;
    }

}
