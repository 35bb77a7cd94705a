/*
 * Runs on the UI thread after the session closes. It logs a Warning/Disconnected analytics event,
 * shows a long toast and then calls disconnect on the session.
 */
package com.sellevo.ivy;

import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class DisconnectedTask implements Runnable {
	
	final DisconnectListener owner;
	
	DisconnectedTask(DisconnectListener listener) {
		owner = listener;
	}

	@Override
	public final void run() {
		// The application object must be an IvyApplication, or this cast throws.
		Tracker tracker = ((IvyApplication) owner.controller.activity.getApplication()).getTracker(TrackerId.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder()
            .setCategory("Warning")
            .setAction("Disconnected")
            .build());
		
		Toast.makeText(owner.controller.activity, owner.controller.activity.getString(R.string.instrument_disconnected), Toast.LENGTH_LONG).show();
		owner.controller.device.disconnect();				
	}
	
}
