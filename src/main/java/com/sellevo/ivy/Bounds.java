/*
 * A mutable value-space rectangle with package-visible fields; the constructor takes them as left,
 * bottom, right, top, not as two points.
 */
package com.sellevo.ivy;

/**
 * A rectangle in value space, y increasing upward: x is volts and y is amps on the I-V plot.
 */
public final class Bounds {
    float left, bottom, right, top;

    public Bounds(float left, float bottom, float right, float top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }
}
