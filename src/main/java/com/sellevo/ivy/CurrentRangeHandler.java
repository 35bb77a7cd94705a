/*
 * Parses the reply to the current-range query. The reply holds tab-separated "value unit" entries
 * after the key. Each range lowers the stored minimum current limit to a tenth of that range.
 */
package com.sellevo.ivy;

public final class CurrentRangeHandler extends MessageHandler {
	
	public CurrentRangeHandler(InstrumentController own) {
		super(own);
		controller = own;
		messageKey = "source.rangei";
	}

	@Override
	public final void handle(String message) {
		// Only the text after the first comma is used. Each entry must contain a space so that
		// ra[1] exists. Units other than the four listed keep a multiplier of 1.
		String[] temp = message.split(",")[1].split("\t");
		for (String r : temp) {
			String[] ra = r.split(" ");
			float multiplier = 1;
			if (ra[1].equals("pA")) {
				multiplier = 1.0e-12f;
			} else if (ra[1].equals("nA")) {
				multiplier = 1.0e-9f;
			} else if (ra[1].equals("uA")) {
				multiplier = 1.0e-6f;
			} else if (ra[1].equals("mA")) {
				multiplier = 1.0e-3f;
			}
			
			// A tenth of the range: "100 nA" gives 1e-8. It is stored when below getMinLimitI()
			// or when that is 0.
			float test = Float.parseFloat(ra[0]) * multiplier * .1f;
			
			if (controller.stateReader.getMinLimitI() > test || controller.stateReader.getMinLimitI() == 0) {
				controller.state.minLimitI = test;
			}
		}
	}
	
	final InstrumentController controller;
}
