/*
 * Numbers the three zoom axes 1 to 3; values() builds a new array on each call and lists them in
 * order.
 */
package com.sellevo.ivy;

/**
 * Axes a zoom acts on; the numbers start at 1 and index CurveSwitchMaps.zoomDirectionMap less one.
 */
final class ZoomDirection {
    static final int HORIZONTAL = 1;
    static final int VERTICAL = 2;
    static final int BOTH = 3;

    private ZoomDirection() {
    }

    static int[] values() {
        return new int[] { HORIZONTAL, VERTICAL, BOTH };
    }
}
