package com.sellevo.ivy;

import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * A pending guarded request that reports a refused interlock, then passes the result to
 * onStateChanged.
 */
abstract class InterlockGuard extends OutputState {

	private long lastToastTime = 0;

	InterlockGuard(InstrumentController parent) {
		super(parent);
		controller3 = parent;
	}

	InterlockGuard(InstrumentController parent, byte flag) {
		this(parent);
	}

	@Override
	public final void update(boolean success) {
        // Failure feedback is throttled to one toast and analytics event per 5000 ms.
        // onStateChanged still runs every time.
        if (!success && (System.currentTimeMillis() - lastToastTime) > 5000) {

        	lastToastTime = System.currentTimeMillis();

        	// The message reads the stored channel state, not the pending value. It covers a VOLTS
        	// level above the limit or below its negative, and an AMPS limit above the limit. The
        	// limit is shown truncated, e.g. 42.7 shows 42. If nothing matches, only the analytics
        	// event is sent.
        	if (controller3.stateReader.getFunction(channel) == SourceFunction.VOLTS && controller3.stateReader.getLevelV(channel) > controller3.stateReader.getInterlockLimit()) {
				Toast.makeText(controller3.activity, controller3.activity.getString(R.string.to_operate_level_greater_than_interlock, Integer.toString((int) controller3.stateReader.getInterlockLimit())), Toast.LENGTH_LONG).show();
			} else if (controller3.stateReader.getFunction(channel) == SourceFunction.VOLTS && controller3.stateReader.getLevelV(channel) < -controller3.stateReader.getInterlockLimit()) {
				Toast.makeText(controller3.activity, controller3.activity.getString(R.string.to_operate_level_less_than_interlock, Integer.toString((int) -controller3.stateReader.getInterlockLimit())), Toast.LENGTH_LONG).show();
        	} else if (controller3.stateReader.getFunction(channel) == SourceFunction.AMPS && controller3.stateReader.getLimitV(channel) > controller3.stateReader.getInterlockLimit()) {
				Toast.makeText(controller3.activity, controller3.activity.getString(R.string.to_operate_limit_interlock, Integer.toString((int) controller3.stateReader.getInterlockLimit())), Toast.LENGTH_LONG).show();
        	}
        	
    		Tracker tracker = ((IvyApplication) controller3.activity.getApplication()).getTracker(TrackerId.APP_TRACKER);
            tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Warning")
                .setAction("Interlock Required")
                .build());

        }
		
		onStateChanged(success);		
	}
	
	public abstract void onStateChanged(boolean success);

	final InstrumentController controller3;
}
