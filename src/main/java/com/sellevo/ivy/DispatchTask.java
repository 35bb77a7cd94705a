/*
 * Routes one instrument line, on the UI thread, to the handlers whose messageKey equals the text
 * before the first comma. Lines that are empty, or whose first comma is missing or at index 0, are
 * dropped.
 */
package com.sellevo.ivy;

final class DispatchTask implements Runnable {
	
	final MessageRelay owner;
	final String message;

	DispatchTask(MessageRelay own, String msg) {
		owner = own;
		message = msg;	
	}

	@Override
	public final void run() {
		if (message.length() > 0) {
			int messageIndex = message.indexOf(",");
			if (messageIndex > 0) {
				String messageKey = message.substring(0, messageIndex);
				for (int i = 0; i < owner.controller.handlers.size(); i++) {
					// Every matching handler is called, not only the first match.
					if (messageKey.contentEquals(owner.controller.handlers.elementAt(i).messageKey)) {
						owner.controller.handlers.elementAt(i).handle(message);
					}
				}
			}
		}
	}
}
