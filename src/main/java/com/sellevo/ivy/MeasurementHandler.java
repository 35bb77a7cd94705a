package com.sellevo.ivy;

/**
 * The reply is "meas,ch,lv,mv,flag". The flag is true only for the exact text "true". The values
 * reach sweepListener as channel, lv, mv, flag.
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
		int searchFinish = message.indexOf(",", searchStart + 1);
		final String ch = message.substring(searchStart + 1, searchFinish);
		searchStart = searchFinish;
		searchFinish = message.indexOf(",", searchStart + 1);
		String lv = message.substring(searchStart + 1, searchFinish);
		searchStart = searchFinish;
		searchFinish = message.indexOf(",", searchStart + 1);
		String mv = message.substring(searchStart + 1, searchFinish);
		final boolean f = message.substring(searchFinish + 1).equals("true");

		final int c = Integer.valueOf(ch);
		final float m = Float.valueOf(mv);
		final float l = Float.valueOf(lv);
		
		if (controller.sweepListener != null) {
			controller.sweepListener.onSweep(c, l, m, f);
		}
	}
	
	final InstrumentController controller;
}
