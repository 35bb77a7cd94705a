package com.sellevo.ivy;

/**
 * Ranges arrive as tab-separated "value unit" pairs. mV and kV scale the value, and any other unit
 * counts as 1. "200 mV" gives 0.2, with a tenth of 0.02.
 */
public final class VoltageRangeHandler extends MessageHandler {
	
	public VoltageRangeHandler(InstrumentController c) {
		super(c);
		controller = c;
		messageKey = "source.rangev";
	}

	@Override
	public final void handle(String message) {
		final String[] temp = message.split(",")[1].split("\t");
		for (String r : temp) {
			String[] ra = r.split(" ");
			float multiplier = 1;
			if (ra[1].equals("mV")) {
				multiplier = 1.0e-3f;
			} else if (ra[1].equals("kV")) {
				multiplier = 1.0e+3f;
			}
			
			float rangeVal = Float.parseFloat(ra[0]) * multiplier;
			float test = .1f * rangeVal;
			
			if (controller.stateReader.getMinLimitV() > test || controller.stateReader.getMinLimitV() == 0) {
				controller.state.minLimitV = test;
			}
			
			// Ranges up to 40 are stored as interlockLimit only while the interlock is disabled. The first
			// larger range, or any range with the interlock enabled, sets interlockEnabled and stops the
			// scan.
			if (rangeVal <= 40 && !controller.stateReader.isInterlockEnabled()) {
				controller.state.interlockLimit = rangeVal;
			} else {
				controller.state.interlockEnabled = true;
				break;
			}
		}
		
		if (controller.stateReader.isInterlockEnabled() && controller.interlockAction != null) {
			controller.interlockAction.execute();
		}
	}
	
	final InstrumentController controller;
}
