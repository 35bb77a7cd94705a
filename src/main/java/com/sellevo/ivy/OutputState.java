/*
 * A pending request: channel and value describe it, and update receives whether the interlock
 * allowed it.
 */
package com.sellevo.ivy;

public abstract class OutputState {
	protected OutputState(InstrumentController parent) {
		controller = parent;
	}

	public int channel;
	public float value;
	public abstract void update(boolean success);
	
	final InstrumentController controller;
}
