/*
 * Receives a channel's source function from SmuController.setFunction and notifyChannels.
 */
package com.sellevo.ivy;

public interface FunctionListener {
	public void onFunction(int channel, SourceFunction function);
}
