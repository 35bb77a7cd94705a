/*
 * Stores the model name from "model,<name>" and then runs the load callback, which
 * ModelSetupCallback sets to ConfigLoader. Until then, a model reply only updates the name.
 */
package com.sellevo.ivy;

public final class ModelHandler extends MessageHandler {

	public ModelHandler(InstrumentController c) {
		super(c);
		controller = c;
		messageKey = "model";
	}
	
	public final void setModelCallback(ModelLoadCallback cb) {
		modelCallback = cb;
	}
	
	@Override
	public final void handle(String message) {
		String[] elements = message.split(",");
		controller.state.modelName = elements[1];
		if (modelCallback != null) {
			modelCallback.load();
		}
	}

	final InstrumentController controller;

	private ModelLoadCallback modelCallback = null;

}
