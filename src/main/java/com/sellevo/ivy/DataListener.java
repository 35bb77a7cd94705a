package com.sellevo.ivy;

/**
 * Single listener held by SmuController; receives voltage, current and compliance arrays together.
 */
public interface DataListener {
	public void onData(float[] voltagePoints, float[] currentPoints, boolean[] inCompliance);
}
