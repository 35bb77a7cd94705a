/*
 * Fills identity fields from "prop,autoRange,model,firmware,serial,lineFrequency,label0[,label1]".
 * autoRange is true only for the exact text "true", and the second label is stored only when it is
 * present.
 */
package com.sellevo.ivy;

public final class PropertyHandler extends MessageHandler {

	public PropertyHandler(InstrumentController own) {
		super(own);
		controller = own;
		messageKey = "prop";
	}
	
	@Override
	public final void handle(String message) {
		String[] temp = message.split(",");
		controller.state.autoRange = temp[1].equals("true");
		controller.state.modelName = temp[2];
		controller.state.firmwareVersion = temp[3];
		controller.state.serialNumber = temp[4];
		controller.state.lineFrequency = Integer.valueOf(temp[5]);
		controller.state.channelLabels[0] = temp[6];
		
		if (temp.length > 7) {
			controller.state.channelLabels[1] = temp[7];
		}
	}
	
	final InstrumentController controller;
}
