package com.sellevo.ivy;

/*
 * Diode device model: the exponential current-voltage law.
 */
public final class DiodeModel {
	// C: electron charge
	private static float charge = 1.6021766e-19F;
	// K: Boltzmann
	private static float boltzmann = 1.3806487e-23F;
	// R: Scale factor that translates from voltage to current
	private static float scale;
	// V: ideality factor
	private static float factor;
	
	/**
	 * constructs the device model at a set scale and ideality factor. 
	 * 
	 * @param r the scale factor
	 * @param v the ideality factor (unitless)
	 */
	public DiodeModel(float r, float v) {
		// scale and factor are static, so each new model replaces the values every static call
		// uses.
		scale = r;
		factor = v;
	}
	
	/**
	 * calculates what current to expect from a voltage across on the device model
	 * at a set temperature.
	 * 
	 * @param v the voltage "stimulus" (volts)
	 * @param t the temperature (kelvin)
	 * @return the predicted current (amps)
	 */
	public static float currentFromVoltage(float v, float t) {
		// I = R·exp(qV/(n·k·T)). For example, at 300 K with factor 1, kT/q is about 0.02585 V, so
		// 0.6 V gives about R·1.2e10.
		return (float) (scale * Math.exp((charge * v) / (factor * boltzmann * t)));
	}
	
	/**
	 * calibrates which voltage must have been asserted to result from the current specified
	 * at the given temperature.  This model cannot predict for more than a single voltage
	 * per unique i and t.
	 * 
	 * @param i the current "measurement"
	 * @param t the temperature
	 * @return the voltage (volts)
	 */
	public static float voltageFromCurrent(float i, float t) {
		// Inverse of currentFromVoltage. If i/scale is 0, Math.log gives -Infinity, and if it is
		// negative, NaN.
		return (float) (Math.log(i/scale) * factor * boltzmann * t / charge);
	}
	
}
