/*
 * After the init probe succeeds, installs ConfigLoader on ModelHandler and asks the instrument to
 * print "model," followed by its model name.
 */
package com.sellevo.ivy;

final class ModelSetupCallback implements SequenceCallback {
	final InstrumentController controller;

	ModelSetupCallback(InstrumentController parent) {
		controller = parent;
	}
	
	@Override
	public final void onSequenceDone() {
		controller.modelHandler.setModelCallback(controller.modelLoader);
		controller.modelHandler.controller.device.send("print('" + controller.modelHandler.messageKey + ",'..localnode.model)");
	}

}
