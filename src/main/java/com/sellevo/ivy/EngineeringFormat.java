package com.sellevo.ivy;

import java.text.DecimalFormat;

/**
 * Utility class to format numbers using a prefix that
 * prevents the printing of exponents.
 * 
 * @see <a href="http://en.wikipedia.org/wiki/Metric_prefix">
 *   http://en.wikipedia.org/wiki/Metric_prefix
 * </a>
 */
public final class EngineeringFormat {
	
	// SI prefixes supported:
	// P,T,G,M,k,_,m,u,n,p,f,a,z 
	private static UnitPrefix noPrefix = new UnitPrefix('\0', 0, 1F);
	/**
	 * Prefixes are ordered from the largest factor down. prefixFor takes the first factor not
	 * above the value, and toString moves to index minus one for the next larger prefix.
	 */
	private static UnitPrefix[] prefixes = new UnitPrefix[] {
		new UnitPrefix('P',	15,	1e15F),
		new UnitPrefix('T',	12,	1e12F),
		new UnitPrefix('G',	9,	1e09F),
		new UnitPrefix('M',	6,	1e06F),
		new UnitPrefix('k',	3,	1e03F),
		EngineeringFormat.noPrefix,
		new UnitPrefix('m',	-3,	1e-03F),
		new UnitPrefix((char)0x00B5,-6,	1e-06F),
		new UnitPrefix('n',	-9,	1e-09F),
		new UnitPrefix('p',	-12,1e-12F),
		new UnitPrefix('f',	-15,1e-15F),
		new UnitPrefix('a',	-18,1e-18F),
		new UnitPrefix('z',	-21,1e-21F)
	};
	
	protected UnitPrefix prefix = null;
	protected final float rawValue;
	protected float      scaledValue;
	protected int        digits      = -1;
	protected int        precision   = 1;  // value digits after decimal
	protected boolean    trimZeros   = false;
	
	/**
	 * Creates a formatter for the given number.
	 * @param value
	 * @return EngineeringFormat
	 */
	public static EngineeringFormat create(float value) {
		return new EngineeringFormat(value);
	}
	
	private EngineeringFormat(final float value) {
		this.rawValue     = value;
		this.prefix       = EngineeringFormat.prefixFor(value);
		// For example, 4700 gets prefix k and a scaled value of 4.7.
		this.scaledValue  = value / this.prefix.factor;
	}
	
	private static UnitPrefix prefixFor(final float value) {
		UnitPrefix prefix;
		
		// Zero, and values below the smallest factor, get no prefix.
		if(value != 0) {
			final float v = Math.abs(value);
			for(final UnitPrefix p : EngineeringFormat.prefixes) {
				// For example, 0.0047 first reaches m (1e-3), giving 4.7m.
				if(v >= p.factor) { 
					prefix = p;
					return prefix;
				}
			}
			prefix = EngineeringFormat.noPrefix;
		} else {
			prefix = EngineeringFormat.noPrefix;
		}
		
		return prefix;
	}
	
	/**
	 * Sets the precision to 6 digits.
	 */
	public final EngineeringFormat withFullPrecision() {
		this.precision = 6;
		return this;
	}
	
	/**
	 * Sets the number of digits to include after the decimal point,
	 * given the minimum step size.
	 * @param step	Minimum step or smallest value interesting to the user
	 * @return EngineeringFormat
	 */
	public final EngineeringFormat withPrecision(final float step) {
		// precision counts one integer digit plus the decimals. For example, step 0.001 gives
		// vSteps 3, and with prefix m (exponent -3) precision is 1, which prints 4.7m as 5m.
		final int vSteps = (int)Math.ceil (Math.log10(1/step));
		this.precision = vSteps + this.prefix.exponent + 1;
			
		final float vTemp = Math.abs(scaledValue);
		// Two- and three-digit scaled values get extra digits, and toString takes them off again,
		// so the decimals stay tied to step.
		if(vTemp >= 100) 		this.precision += 2;
		else if(vTemp >= 10) 	this.precision++;
		return this;
	}
	
	/**
	 * Sets the flag to trim trailing zeros from the formatted value.
	 * @return EngineeringFormat
	 */
	public final EngineeringFormat withTrimmedZeros() {
		this.trimZeros = true;
		return this;
	}
	
	/**
	 * Do our best to format the given value and add an engineering prefix.
	 * @see com.sellevo.ivy.EngineeringFormat#withPrecision(float)
	 * @return The formatted string
	 */
	public final String toString() {
		String s;
		// The default-locale separator matches what String.format writes, so the trimming and the
		// digit pattern find it.
		final char dp = (new DecimalFormat()).getDecimalFormatSymbols().getDecimalSeparator();
		final float scaled = this.rawValue / this.prefix.factor; 
		final float vTemp = Math.abs(scaled);
		int ndg;

		// handle formatting for numbers >=10 differently
		ndg = this.precision - 1;
		if(vTemp >= 100) 	ndg -= 2;
		else if(vTemp >= 10) 	ndg--;
		if(ndg < 0) ndg = 0;
		
		// format the string according to the parameters we've set
		s = String.format(("%." + (Integer.toString(ndg)) + "f"), scaled);
		
		// where applicable, strip trailing zeroes from the back of the string
		// (also delete fractional part if possible), ex: 1.000 -> 1
		if(this.trimZeros && s.indexOf(Character.toString(dp)) >= 0) {
			// Trailing zeros are stripped, then a dangling separator. This only happens when a
			// separator is present, so 100 stays 100.
			s = s.replaceAll("(0*)$", "").replaceAll("\\" + dp + "$", "");
		}
		
		// four integer digits: switch to the next larger prefix
		if(s.matches("-?[0-9][0-9][0-9][0-9][" + dp + "]*$")) {
			int ndx;
			
			// search for index of current prefix
			for(ndx = 0; ndx < EngineeringFormat.prefixes.length; ++ndx) {
				if(this.prefix == EngineeringFormat.prefixes[ndx]) break;
			}
			
			// At P there is no larger prefix, so the four-digit string is kept.
			if(ndx > 0) {
				this.prefix = EngineeringFormat.prefixes[ndx-1]; 
				// The retry changes this.prefix, and the change stays for later calls.
				return this.toString();
			}
		}
		
		// noPrefix adds no symbol.
		return (this.prefix.symbol != '\0') ? s + Character.toString(this.prefix.symbol) : s;
	}	
}
