/*
 * Stores two children and caches their combined bounds and count, so countIn can answer range
 * queries recursively.
 */
package com.sellevo.ivy;

/**
 * Holds up to two children. lowerBound comes from the first child's getMin, upperBound from the
 * last child's getMax, and count is their total size.
 */
public abstract class RangeNode implements Accumulator {

    /**
     * The left slot fills first, then the right slot. The cached bounds assume that left holds the
     * lower values.
     */
    Accumulator left, right;
    /**
     * Both bounds stay NaN until a child is added. NaN comparisons in countIn are false, so an
     * empty node falls through to its child branches.
     */
    double lowerBound = Double.NaN;
    double upperBound = Double.NaN;
    int count;

    public final double getMin() {
        return lowerBound;
    }

    public final double getMax() {
        return upperBound;
    }

    public final int size() {
        return count;
    }

    /**
     * Returns false without storing anything when both slots are already full.
     */
    public final boolean add(Accumulator value) {
        boolean result = true;
        if (left == null) {
            left = value;
            skip();
        } else if (right == null) {
            right = value;
            skip();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Empties left if it is occupied, otherwise right. When both are null the result is null.
     */
    public final Accumulator removeFirst() {
        Accumulator child;
        if (left != null) {
            child = left;
            left = null;
            skip();
        } else {
            child = right;
            right = null;
            skip();
        }
        return child;
    }

    /**
     * Recomputes the bounds and count from the children and must run after any change to a slot.
     * With only right present, both bounds come from right. With no children, count is 0 and the
     * bounds keep their old values.
     */
    public void skip() {
        count = 0;
        if (left != null) {
            lowerBound = left.getMin();
            upperBound = left.getMax();
            count = left.size();
        }
        if (right != null) {
            if (left == null)
                lowerBound = right.getMin();
            upperBound = right.getMax();
            count += right.size();
        }
    }

    public final int countIn(double leftBoundary, double rightBoundary) {
        // A query that covers the whole node returns the cached count without recursing.
        if (leftBoundary <= lowerBound && rightBoundary >= upperBound) {
            return count;
        } else if (right == null || rightBoundary < right.getMin()) {
            return left == null ? 0 : left.countIn(leftBoundary, rightBoundary);
        } else if (left == null || leftBoundary > left.getMax()) {
            return right.countIn(leftBoundary, rightBoundary);
        } else {
            return left.countIn(leftBoundary, rightBoundary) + right.countIn(leftBoundary, rightBoundary);
        }
    }

}
