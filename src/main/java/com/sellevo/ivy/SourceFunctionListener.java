/*
 * Logs an analytics event for a change of source function, then applies the new function to the
 * instrument channel.
 */
package com.sellevo.ivy;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class SourceFunctionListener implements FunctionListener {
    final IvyActivity activity;

    SourceFunctionListener(IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFunction(int index, SourceFunction sourceFunction) {
        // The tracker is fetched from the application on each call.
        Tracker activityTracker = ((IvyApplication) activity.getApplication()).getTracker(TrackerId.APP_TRACKER);
        switch (sourceFunction) {
            case VOLTS:
                activityTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Instrument Function")
                        .setAction("Set Source Function V")
                        .build());
                break;
            case AMPS:
                activityTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Instrument Function")
                        .setAction("Set Source Function I")
                        .build());
                break;
            // Any other function sends no event but is still applied below.
            default:
                break;
        }
        // The instrument is updated whether or not an event was sent.
        activity.instrument.setFunction(index, sourceFunction);
    }
}
