/*
 * Parses one measurement reply requested by readChannel and forwards it to sweepListener when one
 * is set.
 */
package com.sellevo.ivy;

/**
 * The reply is "meas,ch,i,v,flag". The flag is true only for the exact text "true". The values
 * reach sweepListener as channel, i, v, flag.
 */
public final class MeasurementHandler extends MessageHandler {

	public MeasurementHandler(InstrumentController c) {
		super(c);
		controller = c;
		messageKey = "meas";
	}
	
	@Override
	public final void handle(String message) {
		int searchStart = message.indexOf(",");
		// Fields are located by successive comma searches. For example, "meas,1,2e-6,0.5,true"
		// gives channel 1, current 2e-6, voltage 0.5 and flag true.
		int searchFinish = message.indexOf(",", searchStart + 1);
		final String channelText = message.substring(searchStart + 1, searchFinish);
		searchStart = searchFinish;
		searchFinish = message.indexOf(",", searchStart + 1);
		String currentText = message.substring(searchStart + 1, searchFinish);
		searchStart = searchFinish;
		searchFinish = message.indexOf(",", searchStart + 1);
		String voltageText = message.substring(searchStart + 1, searchFinish);
		final boolean inCompliance = message.substring(searchFinish + 1).equals("true");

		// A non-numeric field throws NumberFormatException out of handle.
		final int channel = Integer.valueOf(channelText);
		final float voltage = Float.valueOf(voltageText);
		final float current = Float.valueOf(currentText);
		
		if (controller.sweepListener != null) {
			controller.sweepListener.onSweep(channel, current, voltage, inCompliance);
		}
	}
	
	final InstrumentController controller;
}
