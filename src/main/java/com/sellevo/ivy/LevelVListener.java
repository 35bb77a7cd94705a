/*
 * Receives a channel's source voltage level from SmuController.setLevelV and notifyChannels.
 */
package com.sellevo.ivy;

public interface LevelVListener {
	public void onLevelV(int channel, float voltage);
}
