package com.sellevo.ivy;

/**
 * Single listener held by SmuController; receives current, voltage and compliance arrays together.
 */
public interface DataListener {
	public void onData(float[] currentPoints, float[] voltagePoints, boolean[] inCompliance);
}
