/*
 * Maps a channel index from 0 to 4 to a fixed display color; any other index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.sellevo.ivy;

import android.graphics.Color;

public final class ChannelColors {
	private final static int[] colors = {
		Color.RED,
		Color.rgb(255, 165, 0), // Orange
		Color.YELLOW,
		Color.GREEN,
		Color.rgb(238, 130, 238) // Violet
	};  
	
	static int getColor(int channel) {
		return ChannelColors.colors[channel];
	}
}
