package com.sellevo.ivy;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class UndoTrackingListener implements com.cocosw.undobar.j {
    final IvyActivity activity;
    final Tracker tracker;

    UndoTrackingListener(IvyActivity activity, Tracker tracker) {
        this.activity = activity;
        this.tracker = tracker;
    }

    @Override
    public final void a() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Interaction")
                .setAction("Tap Undo")
                .build());
        activity.channelViews[2].restore();
    }
}
