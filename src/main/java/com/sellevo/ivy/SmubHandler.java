/*
 * Sets the channel count from the reply to the second-channel query. Any text after the key other
 * than "nil" means two channels and fires readyListener; "nil" means one channel and fires
 * nothing.
 */
package com.sellevo.ivy;

public final class SmubHandler extends MessageHandler {

	public SmubHandler(InstrumentController own) {
		super(own);
		controller = own;
		messageKey = "smub";
	}
	
	@Override
	public final void handle(String message) {
		int start = message.indexOf(",") + 1;
		
		if (!(message.substring(start)).contentEquals("nil")) {
			controller.state.channelCount = 2;
			if (controller.readyListener != null) {
				controller.readyListener.onReady();
			}
		} else {
			controller.state.channelCount = 1;
		}
	}
	
	final InstrumentController controller;
}
