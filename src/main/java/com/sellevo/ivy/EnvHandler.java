package com.sellevo.ivy;

/**
 * The payload is a tab-separated run of five-field records: an unused field, then the minimum
 * voltage, minimum current, maximum voltage and maximum current. Each record goes to
 * boundsListener in that order, the order BoundsListener takes.
 */
public final class EnvHandler extends MessageHandler {

	public EnvHandler(InstrumentController own) {
		super(own);
		controller = own;
		messageKey = "env";
	}
	
	@Override
	public final void handle(String message) {
		int searchStart = message.indexOf(",");
		while (searchStart >= 0) {
			searchStart++;
			// the first tab-separated field of each record is skipped
			searchStart = message.indexOf("\t", searchStart);
			int searchFinish = message.indexOf("\t", searchStart + 1);
			String minV = message.substring(searchStart + 1, searchFinish);
			searchStart = searchFinish;
			searchFinish = message.indexOf("\t", searchStart + 1);
			String minI = message.substring(searchStart + 1, searchFinish);
			searchStart = searchFinish;
			searchFinish = message.indexOf("\t", searchStart + 1);
			String maxV = message.substring(searchStart + 1, searchFinish);
			searchStart = searchFinish;
			searchFinish = message.indexOf("\t", searchStart + 1);
			String maxI;
			
			// The last field has no tab after it. It is taken to the end of the message, and
			// searchStart becoming -1 ends the loop.
			if (searchFinish < 0) {
				maxI = message.substring(searchStart);
			} else {
				maxI = message.substring(searchStart + 1, searchFinish);
			}
			
			if (controller.boundsListener != null) {
				controller.boundsListener.onBounds(Float.valueOf(minV), Float.valueOf(minI), Float.valueOf(maxV), Float.valueOf(maxI));
			}
			
			searchStart = searchFinish;
		}
	}
	
	final InstrumentController controller;
}
