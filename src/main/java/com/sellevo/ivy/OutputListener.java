/*
 * Receives a channel's output on or off state from SmuController.setOutput and notifyChannels.
 */
package com.sellevo.ivy;

public interface OutputListener {
	public void onOutput(int channel, boolean isOutputEnabled);
}
