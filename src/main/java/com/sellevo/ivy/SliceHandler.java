package com.sellevo.ivy;

/**
 * The payload is "i,v,flag" triplets, with a flag that is nonzero meaning true. An incomplete
 * trailing triplet is dropped: 8 parts give 2 points.
 */
public final class SliceHandler extends MessageHandler {

	public SliceHandler(InstrumentController own) {
		super(own);
		controller = own;
		messageKey = "slice";
	}
	
	@Override
	public final void handle(String message) {
		String[] parts = message.split(",");
		int length = (parts.length - 1) / 3;
		float[] currents = new float[length];
		float[] voltages = new float[length];
		boolean[] inCompliance = new boolean[length];

		for (int point = 0; point < length; point++) {
			currents[point] = Float.valueOf(parts[point * 3 + 1]);
			voltages[point] = Float.valueOf(parts[point * 3 + 2]);
			inCompliance[point] = !((Integer.valueOf(parts[point * 3 + 3]) == 0));
		}
		
		controller.dataListener.onData(currents, voltages, inCompliance);
	}
	
	final InstrumentController controller;
}
