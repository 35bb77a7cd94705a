/*
 * Evaluates a square-law current from gate and drain voltages, and drainVoltage inverts the linear
 * branch to recover the voltage from a current. Both static methods read the static parameters, so
 * a MosfetModel must have been constructed once before either gives a useful result.
 */
package com.sellevo.ivy;

/**
 * Square-law field-effect transistor model with a linear branch and a saturated branch.
 * The parameters are static but only set when an instance is created.
 */
public final class MosfetModel {
	/**
	 * These fields are static, so all instances share them, and they stay zero until a constructor
	 * first runs.
	 */
	private static float
		mobility,
		width,
		length,
		oxideCapacitance,
		thresholdVoltage;
	
	/**
	 * Every construction writes the same values, so creating more instances changes nothing.
	 */
	public MosfetModel() {
		mobility = 300F;
		width = 1e-05F;
		length = 1e-06F;
		oxideCapacitance = 5.72575e-06F;
		thresholdVoltage = 1F;
	}
	
	/**
	 * Evaluates the model: the linear branch while drainVoltage < gateVoltage - thresholdVoltage,
	 * the saturated branch beyond.
	 * 
	 * @param gateVoltage		first input, offset by thresholdVoltage
	 * @param drainVoltage	second input
	 * @return Float		model value
	 */
	public static float drainCurrent(final float gateVoltage, final float drainVoltage) {
		// The branches meet at drainVoltage = gateVoltage - thresholdVoltage, where both equal
		// mobility·oxideCapacitance·(width/length)·(gateVoltage-thresholdVoltage)²/2.
		if(drainVoltage < gateVoltage - thresholdVoltage) 
		return (
			mobility *
			oxideCapacitance *
			(width / length) * (
				((gateVoltage - thresholdVoltage) * drainVoltage)
					-
					( (drainVoltage*drainVoltage) / 2F )
			)
		);
		
		// With the constructor values, mobility·oxideCapacitance·width/length is 300 × 5.72575e-6
		// × 10, about 0.0172. A gate-minus-threshold of 2 then gives about 0.0343.
		return (
			mobility * oxideCapacitance * (width / length) * (gateVoltage - thresholdVoltage) * (gateVoltage - thresholdVoltage) / 2F
		);
	}
		
	/**
	 * Solves the linear branch of drainCurrent for drainVoltage (smaller root).
	 */
	public static float drainVoltage(final float gateVoltage, final float drainCurrent) {
		// The result is (gateVoltage-thresholdVoltage) - sqrt((gateVoltage-thresholdVoltage)² - 2·x0).
		// For example, gateVoltage-thresholdVoltage 2 and x0 1.5 give 1; a current above the
		// saturated value gives NaN.
		final float x0 = drainCurrent / (mobility * oxideCapacitance * (width / length));
		// The formula above is written here with negations: x0/(-0.5) is -2·x0, and each (...)/-1
		// flips the sign.
		return
			(float)
			(
				-Math.sqrt(
						(x0 / (-0.5F))
						+
						((gateVoltage - thresholdVoltage) / -1F) * ((gateVoltage - thresholdVoltage) / -1F)
					)
					-
					((gateVoltage - thresholdVoltage) / -1F)
			);
	}
	
}
