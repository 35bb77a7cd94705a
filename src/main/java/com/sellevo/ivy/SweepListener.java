/*
 * Receives one sweep point: channel, current, voltage and compliance flag.
 */
package com.sellevo.ivy;

public interface SweepListener {
	public void onSweep(int channel, float current, float voltage, boolean inCompliance);
}
