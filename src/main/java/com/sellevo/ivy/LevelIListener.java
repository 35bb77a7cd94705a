/*
 * Receives a channel's source current level from SmuController.setLevelI and notifyChannels.
 */
package com.sellevo.ivy;

public interface LevelIListener {
	public void onLevelI(int channel, float current);
}
