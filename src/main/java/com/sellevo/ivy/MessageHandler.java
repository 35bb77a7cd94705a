/*
 * Base class for reply handlers. DispatchTask calls handle with the whole line when the key
 * matches. The default empty key never matches, because DispatchTask only dispatches non-empty
 * keys.
 */
package com.sellevo.ivy;

public abstract class MessageHandler {

	protected MessageHandler(InstrumentController owner) {
		controller = owner;
		messageKey = "";
	}
	
	public abstract void handle(String message);
	
	public String messageKey;
	final InstrumentController controller;

}
