/*
 * A TypeEvaluator for animating PointPair values. evaluate casts both ends and builds a new pair
 * on every call.
 */
package com.sellevo.ivy;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Blends both corners of two PointPairs linearly; fraction 1 returns the end corners exactly.
 */
final class PointPairEvaluator implements TypeEvaluator {

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        PointPair start = (PointPair) startValue;
        PointPair end = (PointPair) endValue;
        // At the end the corners are copied rather than computed, so float rounding in the blend
        // cannot leave them short of the target.
        if (fraction == 1) {
            return new PointPair(new PointF(end.firstPoint.x, end.firstPoint.y),
                    new PointF(end.secondPoint.x, end.secondPoint.y));
        }
        return new PointPair(blend(fraction, start.firstPoint, end.firstPoint),
                blend(fraction, start.secondPoint, end.secondPoint));
    }

    private static PointF blend(float fraction, PointF from, PointF to) {
        // For example, going from 0 to 10 at fraction 0.25 gives 2.5.
        return new PointF(from.x + (to.x - from.x) * fraction, from.y + (to.y - from.y) * fraction);
    }
}
