/*
 * Holds two PointF references as given. The constructor keeps them without copying, so callers
 * that share a PointF also share its changes.
 */
package com.sellevo.ivy;

import android.graphics.PointF;

/**
 * The bottom-left and top-right corner values of a plot, so they animate together as one value.
 */
final class PointPair {
    final PointF firstPoint;
    final PointF secondPoint;

    PointPair(PointF firstPoint, PointF secondPoint) {
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
    }
}
