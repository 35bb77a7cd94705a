/*
 * Base class for requests that wait on the interlock reply. On failure, update shows at most one
 * warning toast and logs one analytics event per 5000 ms. It then always passes the result to
 * onStateChanged, where each subclass decides what the result means for its request.
 */
package com.sellevo.ivy;

import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

abstract class InterlockGuard extends OutputState {

	/**
	 * Starting at 0 lets the first failure show at once, because the current time is far past it.
	 */
	private long lastToastTime = 0;

	InterlockGuard(InstrumentController parent) {
		super(parent);
		controller = parent;
	}

	InterlockGuard(InstrumentController parent, byte flag) {
		this(parent);
	}

	@Override
	public final void update(boolean success) {
        // The toast and the event are throttled together. A failure within 5000 ms of the last
        // shown warning still reaches onStateChanged, but nothing is shown.
        if (!success && (System.currentTimeMillis() - lastToastTime) > 5000) {

        	lastToastTime = System.currentTimeMillis();

        	// The message is chosen from the stored state: VOLTS above the limit, VOLTS below
        	// minus the limit, or AMPS with a voltage limit above it. If none of these holds, no
        	// toast shows, but the event is still sent and the timer is reset. The int cast
        	// truncates the shown limit, so 40.5 appears as 40.
        	if (controller.stateReader.getFunction(channel) == SourceFunction.VOLTS && controller.stateReader.getLevelV(channel) > controller.stateReader.getInterlockLimit()) {
				Toast.makeText(controller.activity, controller.activity.getString(R.string.to_operate_level_greater_than_interlock, Integer.toString((int) controller.stateReader.getInterlockLimit())), Toast.LENGTH_LONG).show();
			} else if (controller.stateReader.getFunction(channel) == SourceFunction.VOLTS && controller.stateReader.getLevelV(channel) < -controller.stateReader.getInterlockLimit()) {
				Toast.makeText(controller.activity, controller.activity.getString(R.string.to_operate_level_less_than_interlock, Integer.toString((int) -controller.stateReader.getInterlockLimit())), Toast.LENGTH_LONG).show();
        	} else if (controller.stateReader.getFunction(channel) == SourceFunction.AMPS && controller.stateReader.getLimitV(channel) > controller.stateReader.getInterlockLimit()) {
				Toast.makeText(controller.activity, controller.activity.getString(R.string.to_operate_limit_interlock, Integer.toString((int) controller.stateReader.getInterlockLimit())), Toast.LENGTH_LONG).show();
        	}
        	
    		Tracker tracker = ((IvyApplication) controller.activity.getApplication()).getTracker(TrackerId.APP_TRACKER);
            tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Warning")
                .setAction("Interlock Required")
                .build());

        }
		
		onStateChanged(success);		
	}
	
	public abstract void onStateChanged(boolean success);

	final InstrumentController controller;
}
