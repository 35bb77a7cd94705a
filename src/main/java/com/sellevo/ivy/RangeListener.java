package com.sellevo.ivy;

/**
 * Single listener, set through setRangeListener; receives a start and stop voltage.
 */
public interface RangeListener {
	public void onRange(float startV, float stopV);
}
