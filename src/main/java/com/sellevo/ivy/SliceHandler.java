package com.sellevo.ivy;

/**
 * The payload is "v,i,flag" triplets, with a flag that is nonzero meaning true. An incomplete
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
		float[] v = new float[length];
		float[] i = new float[length];
		boolean[] f = new boolean[length];

		for (int point = 0; point < length; point++) {
			v[point] = Float.valueOf(parts[point * 3 + 1]);
			i[point] = Float.valueOf(parts[point * 3 + 2]);
			f[point] = !((Integer.valueOf(parts[point * 3 + 3]) == 0));
		}
		
		controller.dataListener.onData(v, i, f);
	}
	
	final InstrumentController controller;
}
