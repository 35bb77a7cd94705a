package com.sellevo.ivy;

/**
 * Quadratic model with a linear branch and a saturated branch.
 * The parameters are static but only set when an instance is created.
 */
public final class BeamMath {
	/**
	 * These fields are static, so all instances share them, and they stay zero until a constructor
	 * first runs.
	 */
	private static float
		g,
		d,
		d0,
		k,
		L;
	
	public BeamMath() {
		g = 300F;
		d = 1e-05F;
		d0 = 1e-06F;
		k = 5.72575e-06F;
		L = 1F;
	}
	
	/**
	 * Evaluates the model: the linear branch while lspan < x - L,
	 * the saturated branch beyond.
	 * 
	 * @param x		first input, offset by L
	 * @param lspan	second input
	 * @return Float		model value
	 */
	public static float computeLoss(final float x, final float lspan) {
		// The branches meet at lspan = x - L, where both equal g·k·(d/d0)·(x-L)²/2.
		if(lspan < x - L) 
		return (float)(
			g *
			k *
			(d / d0) * (
				((x - L) * lspan)
					-
					( (lspan*lspan) / 2F )
			)
		);
		
		return (float)(
			g * k * (d / d0) * (x - L) * (x - L) / 2F
		);
	}
		
	/**
	 * Solves the linear branch of computeLoss for lspan (smaller root).
	 */
	public static float inverseLoss(final float x, final float loss) {
		// The result is (x-L) - sqrt((x-L)² - 2·x0). For example, x-L 2 and x0 1.5 give 1; a loss
		// above the saturated value gives NaN.
		final float x0 = (float)(loss / (g * k * (d / d0)));
		return
			(float)
			(
				-Math.sqrt(
						(x0 / (-0.5F))
						+
						((x - L) / -1F) * ((x - L) / -1F)
					)
					-
					((x - L) / -1F)
			);
	}
	
}
