/*
 * Undo handler that logs the tap and restores only channel view 2.
 */
package com.sellevo.ivy;

import com.cocosw.undobar.UndoBarController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class UndoTrackingListener implements UndoBarController.UndoListener {
    final IvyActivity activity;
    final Tracker tracker;

    UndoTrackingListener(IvyActivity activity, Tracker tracker) {
        this.activity = activity;
        this.tracker = tracker;
    }

    @Override
    public final void onUndo() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Interaction")
                .setAction("Tap Undo")
                .build());
        // The undo stopwatch fields are left alone here.
        activity.channelViews[2].restore();
    }
}
