/*
 * Numbers the three places a tutorial step can point at, starting from 1.
 */
package com.sellevo.ivy;

/**
 * Where a tutorial step points: the action bar, a channel's view, or the screen as a whole.
 */
final class TourTarget {
    static final int ACTION_BAR = 1;
    static final int CHANNEL = 2;
    static final int SCREEN = 3;

    private TourTarget() {
    }
}
