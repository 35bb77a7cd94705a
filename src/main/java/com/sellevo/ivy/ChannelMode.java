/*
 * Int constants naming the three graph modes a CurveView switches between; the class cannot be
 * instantiated.
 */
package com.sellevo.ivy;

/**
 * Graph modes of a CurveView (its int mode): the I-V plot, the five-trace step sweep, and
 * voltage and current against time.
 */
final class ChannelMode {
    static final int SINGLE = 1;
    static final int ALL = 2;
    static final int TIME = 3;

    private ChannelMode() {
    }
}
