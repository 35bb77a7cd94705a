package com.sellevo.ivy;

/**
 * Single listener, set through setRangeListener; receives the current span and the voltage span, in that order.
 */
public interface RangeListener {
	public void onRange(float currentSpan, float voltageSpan);
}
