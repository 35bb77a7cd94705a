/*
 * Three int constants, starting at zero, for stopwatch states; the class cannot be instantiated.
 */
package com.sellevo.ivy;

/**
 * States of a Stopwatch.
 */
final class StopwatchState {
    static final int RESET = 0;
    static final int RUNNING = 1;
    static final int PAUSED = 2;

    private StopwatchState() {
    }
}
