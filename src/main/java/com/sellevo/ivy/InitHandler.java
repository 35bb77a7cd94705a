/*
 * Handles the reply "init,levelI,levelV,limitI,limitV,function,output". It stores these values as
 * the starting state without sending any scripts, sets each channel's sense from the auto-range
 * flag, then fires initCallback.
 */
package com.sellevo.ivy;

public final class InitHandler extends MessageHandler {

	public InitHandler(InstrumentController c) {
		super(c);
		controller = c;
		messageKey = "init";
	}
	
	@Override
	public final void handle(String message) {
		String[] entries = message.split(",");

		float level_i = Float.parseFloat(entries[1]);
		float level_v = Float.parseFloat(entries[2]);
		float limit_i = Float.parseFloat(entries[3]);
		float limit_v = Float.parseFloat(entries[4]);
		SourceFunction mode = SourceFunction.VOLTS;
		// A function field equal to 0 means AMPS; any other value means VOLTS. The output field
		// follows the same rule, with 0 meaning off.
		if (Float.parseFloat(entries[5]) == 0) {
			mode = SourceFunction.AMPS;
		}
		
		boolean output = true;
		if (Float.parseFloat(entries[6]) == 0) {
			output = false;
		}

		// Both channel slots are filled even when getChannelCount() is 1, so the second slot holds
		// the same values.
		for (int i = 0; i < 2; i++) {
			InstrumentController.storeInitialLevelI(controller, i, level_i);
			InstrumentController.storeInitialLevelV(controller, i, level_v);
			InstrumentController.storeInitialLimitI(controller, i, limit_i);
			InstrumentController.storeInitialLimitV(controller, i, limit_v);
			InstrumentController.storeInitialFunction(controller, i, mode);
			InstrumentController.storeInitialOutput(controller, i, output);
		}

		// With auto range on, -1 is passed. setSense then sends no sense script and instead
		// resends the output, with a contact check, for each channel whose output is on.
		int sense = -1;
		if (!controller.stateReader.isAutoRange()) {
			sense = 0;
		}

		for (int i = 0; i < controller.stateReader.getChannelCount(); i++) {
			controller.setSense(i, sense);
		}

		if (controller.initCallback != null) {
			controller.initCallback.onSequenceDone();
		}

	}
	
	final InstrumentController controller;
}
