/*
 * Undo handler that logs the tap, restores channel views 0 and 1, and puts back the two captured
 * stopwatches.
 */
package com.sellevo.ivy;

import com.cocosw.undobar.UndoBarController;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class UndoRestoreListener implements UndoBarController.UndoListener {
    final IvyActivity activity;
    final Tracker tracker;
    final Stopwatch firstState;
    final Stopwatch secondState;

    UndoRestoreListener(IvyActivity outerClass, Tracker tracker, Stopwatch firstState, Stopwatch secondState) {
        this.activity = outerClass;
        this.tracker = tracker;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final void onUndo() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Interaction")
                .setAction("Tap Undo")
                .build());
        // Only views 0 and 1 are restored here.
        activity.channelViews[0].restore();
        activity.channelViews[1].restore();
        // The saved stopwatches replace the current ones, so MeasurementListener reads elapsed
        // time from the restored undoStateB again.
        activity.undoStateA = this.firstState;
        activity.undoStateB = this.secondState;
    }
}
