/*
 * Moves the session's close notification onto the UI thread, where DisconnectedTask handles it.
 */
package com.sellevo.ivy;

final class DisconnectListener implements SimpleCallback {
	
	final InstrumentController controller;
	
	DisconnectListener(InstrumentController parent) {
		controller = parent;
	}
	
	@Override
	public final void onDone() {
		controller.activity.runOnUiThread(new DisconnectedTask(this));
	}
}
