/*
 * Receives bounds as minimum voltage, minimum current, maximum voltage and maximum current, in
 * that order.
 */
package com.sellevo.ivy;

public interface BoundsListener {
	public void onBounds(float minVoltage, float minCurrent, float maxVoltage, float maxCurrent);
}
