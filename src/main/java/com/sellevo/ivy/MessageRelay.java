/*
 * Moves each line from the session listener onto the UI thread, wrapped in a DispatchTask.
 */
package com.sellevo.ivy;

final class MessageRelay implements MessageListener {
	
	final InstrumentController controller;

	MessageRelay(InstrumentController parent) {
		controller = parent;
	}
	
	@Override
	public final void onMessage(String msg) {
		controller.activity.runOnUiThread(new DispatchTask(this, msg));
	}
}
