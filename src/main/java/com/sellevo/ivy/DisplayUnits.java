/*
 * Two zero-based int constants that select the simulator's load calculation; the class cannot be
 * instantiated.
 */
package com.sellevo.ivy;

/**
 * How the simulator computes a channel's load: a plain resistance or the modeled device.
 */
final class DisplayUnits {
    static final int LINEAR = 0;
    static final int MODELED = 1;

    private DisplayUnits() {
    }
}
