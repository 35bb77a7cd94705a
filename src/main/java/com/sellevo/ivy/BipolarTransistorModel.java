/*
 * Computes the collector current from base current and collector voltage with an exponential
 * model. collectorVoltage inverts the same relation for voltage by forming a ratio and taking its
 * logarithm. Both methods read the fixed alpha, beta, saturation and temperature fields, and
 * scaled is derived from them once when an instance is created.
 */
package com.sellevo.ivy;

// 1.6021766e-19f is the elementary charge (C), 1.3806487e-23f the Boltzmann constant (J/K).
public final class BipolarTransistorModel {
	private final float alpha = 0.98f;
	private final float beta = 0.997f;
	private final float saturation = 0.00010f;
	/**
	 * With the values above, scaled = 0.98 × 0.0001 / 0.997, which is about 9.83e-5.
	 */
	private final float scaled = (alpha * saturation) / beta;
	private final float temperature = 300;
	/**
	 * At 300 K the thermal voltage kT/q is about 0.02585 V, so each exponent term is
	 * exp(-collectorVoltage / 0.02585).
	 */
	public float collectorCurrent(float baseCurrent, float collectorVoltage) {		
		return (alpha * saturation
					- beta * scaled 
							* (float)Math.exp(-1.6021766e-19f * collectorVoltage / (this.temperature * 1.3806487e-23f))) 
								* ((1 - alpha) * saturation + baseCurrent + (1 - beta) * scaled)
								/ ((1 - alpha) * saturation + (1 - beta) * scaled * (float)Math.exp(-1.6021766e-19f * collectorVoltage / (this.temperature * 1.3806487e-23f)))
				+ scaled
				- alpha * saturation;
	}

	public float collectorVoltage(float baseCurrent, float collectorCurrent) {
		float numerator = -collectorCurrent * (1 - alpha) * saturation + alpha * saturation * ((1 - alpha) * saturation + baseCurrent + (1 - beta) * scaled) + (1 - alpha) * saturation * (scaled - alpha * saturation);
		float denominator = (1 - beta) * collectorCurrent * scaled + beta * scaled * ((1 - alpha) * saturation + baseCurrent + (1 - beta) * scaled) - ((1 - beta) * scaled * (scaled - alpha * saturation));
		// The logarithm of this ratio is then divided by -q/(kT), about -38.7 per volt at 300 K,
		// which gives the voltage.
		float ratio = numerator / denominator;
		
		double logRatio = Math.log(ratio);
		float val = (float)(logRatio / (-1.6021766e-19f / (1.3806487e-23f * temperature)));
		// NaN comes from the log of a negative ratio or from 0/0 and is reported as 0. A zero
		// ratio gives log = -infinity, which comes out as +infinity.
		return Float.isNaN(val) ? 0 : val;
			
	}
}
