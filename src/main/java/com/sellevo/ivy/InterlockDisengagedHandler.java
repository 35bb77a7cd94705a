/*
 * Reacts to a reply keyed "802". It marks both outputs off in the stored state without sending any
 * script, logs a Warning/Interlock Disengaged event and shows a long toast.
 */
package com.sellevo.ivy;

import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class InterlockDisengagedHandler extends MessageHandler {

	public InterlockDisengagedHandler(InstrumentController parent) {
		super(parent);
		controller = parent;
		messageKey = "802";
	}
	
	@Override
	public final void handle(String message) {
        // Both channels are cleared even when the instrument has only one.
        InstrumentController.storeFirstOutputOff(controller);
        InstrumentController.storeSecondOutputOff(controller);

        Tracker tracker = ((IvyApplication) controller.activity.getApplication()).getTracker(TrackerId.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder()
            .setCategory("Warning")
            .setAction("Interlock Disengaged")
            .build());
        
        Toast.makeText(controller.activity.getBaseContext(), controller.activity.getString(R.string.safety_interlock_disengaged), Toast.LENGTH_LONG).show();
	}
	
	final InstrumentController controller;
}
