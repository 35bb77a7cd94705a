package com.sellevo.ivy;

/**
 * This internal tree node represents an aggregate of the
 * following sample values of its children: {min value, max value,
 * sum of values, min other, max other, sum of others}
 */
public final class MergedSample extends RangeNode {

	/**
	 * Statistic indexes map onto these fields: 0 to 2 read the value fields and 4, 5 and 7 read
	 * the other fields, while 3 and 6 are derived means.
	 */
	public double minValue,
				  maxValue,
				  sumValue,
				  minOther,
				  maxOther,
				  sumOther;

	/*
	 * (non-Javadoc)
	 * @see com.sellevo.ivy.RangeNode#getPrefixSum(int)
	 */
	public final double getPrefixSum(final int index) {
		switch(index) {
		case 0: return minValue;
		case 1: return maxValue;
		case 2: return sumValue;
		// The two groups differ in order. 3 is the value mean and 2 the value sum, but 6 is the
		// other mean and 7 the other sum. For example, sumValue 12 over size 4 gives 3.
		case 3: return sumValue / size();

		case 4: return minOther;
		case 5: return maxOther;
		case 6: return sumOther / size();
		case 7: return sumOther;

		default: return Double.NaN;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.sellevo.ivy.RangeNode#aggregate(int, double, double)
	 */
	public final double aggregate(final int i, final double lower, final double upper) {
		// If no case assigns x, NaN is returned, for example for an index outside 0 to 7 in the
		// mixed case.
		double x = Double.NaN;
		
		// case one: this subsequence is completely enclosed by [lower,upper]
		if(lower <= lowerBound && upper >= upperBound) {
			x = getPrefixSum(i);
		}

		// case two: one child is completely outside [lower,upper]
		else if (right == null || upper < right.getMin()) {
			// Bounds are compared as times. In Sample both getMin() and getMax() return the time,
			// so here they act as the right child's earliest time and the left child's latest
			// time.
			x = left.aggregate(i, lower, upper);
		}
		else if (left == null || lower > left.getMax()) {
			x = right.aggregate(i, lower, upper);
		}

		// hard case: partially in range
		else {
			switch(i) {
			case 0:
				x = Math.min(left.aggregate(i, lower, upper), right.aggregate(i, lower, upper));
				break;
			case 1:
				x = Math.max(left.aggregate(i, lower, upper), right.aggregate(i, lower, upper));
				break;
			case 2:
				x = left.aggregate(i, lower, upper) + right.aggregate(i, lower, upper);
				break;
			case 3:
				// The mean is the range sum divided by the number of samples whose time lies in
				// [lower, upper]; for example, a sum of 9 over 3 samples gives 3.
				x = aggregate(2, lower, upper) / countIn(lower, upper); 
				break;

			case 4:
				x = Math.min(left.aggregate(i, lower, upper), right.aggregate(i, lower, upper));
				break;
			case 5:
				x = Math.max(left.aggregate(i, lower, upper), right.aggregate(i, lower, upper));
				break;
			case 6:
				// This is the same as case 3 but built on the other sum, index 7.
				x = aggregate(7, lower, upper) / countIn(lower, upper); 
				break;
			case 7:
				x = left.aggregate(i, lower, upper) + right.aggregate(i, lower, upper);
				break;
			}
		}

		return x;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sellevo.ivy.RangeNode#slice(double, double)
	 */
	public final Accumulator slice(final double lower, final double upper) {
		// case one: this subsequence is completely enclosed by [lower,upper]
		if(lower <= lowerBound && upper >= upperBound) {
			// The node itself is returned, not a copy, so the caller shares it with the tree.
			return this;
		}

		// case two: one child is completely outside [lower,upper]
		else if (null == right || upper < right.getMin()) {
			return left.slice(lower, upper);
		}
		else if (null == left || lower > left.getMax()) {
			return right.slice(lower, upper);
		}

		// hard case: partially in range
		else {
			// This new node holds only the in-range aggregates, and its bounds are the query
			// limits rather than sample times.
			final MergedSample x = new MergedSample();
			x.minValue = Math.min(
					left.aggregate(0, lower, upper),
					right.aggregate(0, lower, upper));
			x.maxValue = Math.max(
					left.aggregate(1, lower, upper),
					right.aggregate(1, lower, upper)
					);
			x.sumValue = left.aggregate(2, lower, upper) + right.aggregate(2, lower, upper);

			x.minOther = Math.min(
					left.aggregate(4, lower, upper),
					right.aggregate(4, lower, upper)
					);
			x.maxOther = Math.max(
					left.aggregate(5, lower, upper),
					right.aggregate(5, lower, upper)
					);
			x.sumOther= left.aggregate(7, lower, upper) + right.aggregate(7, lower, upper);
			x.lowerBound = lower;
			x.upperBound = upper;
			// count holds the number of samples in the range.
			x.count = left.countIn(lower,upper) + right.countIn(lower, upper);

			return x;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.sellevo.ivy.RangeNode#skip()
	 */
	public final void skip() {
		// The cached aggregates are rebuilt from the children after super.skip(). Only indexes 0,
		// 1, 2, 4, 5 and 7 are stored; the means are derived when read.
		super.skip();
		if(left != null && right != null) {
			minValue = Math.min(left.getPrefixSum(0), right.getPrefixSum(0));
			maxValue = Math.max(left.getPrefixSum(1), right.getPrefixSum(1));
			sumValue = left.getPrefixSum(2) + right.getPrefixSum(2);
			minOther = Math.min(left.getPrefixSum(4), right.getPrefixSum(4));
			maxOther = Math.max(left.getPrefixSum(5), right.getPrefixSum(5));
			sumOther = left.getPrefixSum(7) + right.getPrefixSum(7);
		} else if(left != null) {
			minValue = left.getPrefixSum(0);
			maxValue = left.getPrefixSum(1);
			sumValue = left.getPrefixSum(2);
			minOther = left.getPrefixSum(4);
			maxOther = left.getPrefixSum(5);
			sumOther = left.getPrefixSum(7);
		} else if(right != null) {
			minValue = right.getPrefixSum(0);
			maxValue = right.getPrefixSum(1);
			sumValue = right.getPrefixSum(2);
			minOther = right.getPrefixSum(4);
			maxOther = right.getPrefixSum(5);
			sumOther = right.getPrefixSum(7);
		}
	}
}
