/*
 * Passes the device's "interlock,<bool>" answer to whichever guard is activeState. Any text other
 * than "true", ignoring case, parses as false. queryInterlock tags the query with this key so the
 * answer returns here.
 */
package com.sellevo.ivy;

public final class InterlockHandler extends MessageHandler {

	public InterlockHandler(InstrumentController owner) {
		super(owner);
		controller = owner;
		messageKey = "interlock";
	}
	
	@Override
	public final void handle(String message) {
		String[] elements = message.split(",");
		controller.activeState.update(Boolean.parseBoolean(elements[1]));
	}
	
	public final String queryInterlock() {
		return controller.commands.interlockStatusScript(this.messageKey);
	}
	
	final InstrumentController controller;
	
}
