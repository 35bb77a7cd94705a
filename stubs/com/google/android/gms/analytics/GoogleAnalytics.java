// Stand-in for an outside library (Google Analytics for Android, not served by any registry):
// hands out trackers that write each hit to the Android log and send nothing anywhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics entry point: one instance per process, which builds {@link Tracker}s.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /** Returns the process-wide instance. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /** Logs a screen-view hit each time an activity of the application starts. */
    public void enableAutoActivityReports(Application application) {
        final Tracker screens = new Tracker("auto");
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                Map<String, String> hit = new HashMap<String, String>();
                hit.put("type", "screenview");
                hit.put("screen", activity.getClass().getName());
                screens.send(hit);
            }
            public void onActivityCreated(Activity activity, Bundle state) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** Builds a tracker named after its configuration resource (for example "app_tracker"). */
    public Tracker newTracker(int configResId) {
        // Only the resource's entry name is used, unlike Google Analytics, which reads the
        // tracker's settings from that XML resource.
        return new Tracker(context.getResources().getResourceEntryName(configResId));
    }
}
