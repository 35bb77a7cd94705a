/*
 * Receives a channel's voltage limit from SmuController.setLimitV and notifyChannels.
 */
package com.sellevo.ivy;

public interface LimitVListener {
	public void onLimitV(int channel, float voltage);
}
