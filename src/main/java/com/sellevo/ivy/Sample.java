package com.sellevo.ivy;

/**
 * Sample object is a container for a single value, the domain of
 * that sample (index), and the time of the sample.
 */
public final class Sample implements Accumulator {

	/**
	 * Fields are final. time is the key that ranges and bounds are measured on.
	 */
	public final float index, value, time;

	/**
	 * Argument order is index, value, time.
	 */
	Sample(final float i, final float v, final float t) {
		this.index = i;
		this.value = v;
		this.time = t;
	}

	public final boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof Sample)) return false;
		final Sample other = (Sample)o;
		if (! (this.index == other.index && this.value == other.value && this.time == other.time)) return false;
		return true;
	}
	/**
	 * Combines the same three fields that equals compares.
	 */
	public final int hashCode() {
		int result = 17;
		result = 31*result + Float.floatToIntBits(this.index);
		result = 31*result + Float.floatToIntBits(this.value);
		result = 31*result + Float.floatToIntBits(this.time);
		return result;
	}
	public final String toString() {
		return
			this.getClass().getName() + "[i=" + this.index +
			", v=" + this.value + ", t=" + this.time + "]";
	}
	/*
	 * (non-Javadoc)
	 * @see com.sellevo.ivy.Accumulator#getMin()
	 */
	public final double getMin() { return this.time; }

	/*
	 * (non-Javadoc)
	 * @see com.sellevo.ivy.Accumulator#getMax()
	 */
	public final double getMax() { return this.time; }

	/*
	 * (non-Javadoc)
	 * @see com.sellevo.ivy.Accumulator#getPrefixSum(int)
	 */
	public final double getPrefixSum(final int index) {
		// A single sample is its own min, max, sum and mean: indexes 0 to 3 give index and 4 to 7
		// give value.
		switch(index) {
		case 0: case 1: case 2: case 3: return this.index;
		case 4: case 5: case 6: case 7: return this.value;
		}
			// An unknown statistic index gives NaN.
			return Double.NaN;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sellevo.ivy.Accumulator#size()
	 */
	public final int size() { return 1; }

	/*
	 * (non-Javadoc)
	 * @see com.sellevo.ivy.Accumulator#add(com.sellevo.ivy.Accumulator)
	 */
	public final boolean add(final Accumulator a) { return false; }

	/*
	 * (non-Javadoc)
	 * @see com.sellevo.ivy.Accumulator#removeFirst()
	 */
	public final Accumulator removeFirst() { return null; }

	/*
	 * (non-Javadoc)
	 * @see com.sellevo.ivy.Accumulator#skip()
	 */
	public final void skip() { }

	/**
	 * Tests whether this sample is contained within the given
	 * interval (including on the boundary).
     *
	 * @param start The beginning interval boundary
	 * @param end The end interval boundary
	 * @return 1 if this sample is in range, else 0
	 */
	public final int countIn(final double start, final double end) { return start <= this.time && end >= this.time ?  1 : 0; }
	
    /**
	 * Returns the given statistic of this sample if it lies within
	 * [start, end], else NaN.
	 */
    public final double aggregate(final int index, final double start, final double end) {
    	// The test includes both ends, like countIn. For example, time 5 with [5, 8] returns the
    	// statistic, while [6, 8] gives NaN.
    	if(start <= this.time && end >= this.time) return getPrefixSum(index);
    	return Double.NaN;
    }

    // a single sample cannot be split further
    public final Accumulator slice(final double start, final double end) { return this; }
}
