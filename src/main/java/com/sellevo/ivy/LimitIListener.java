/*
 * Receives a channel's current limit from SmuController.setLimitI and notifyChannels.
 */
package com.sellevo.ivy;

public interface LimitIListener {
	public void onLimitI(int channel, float current);
}
