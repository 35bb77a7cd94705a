/*
 * Applies each animation frame to the plot: the animated corner pair is written into the owner's
 * ScaleMapper as its new scale bounds, then the view is invalidated so it redraws.
 */
package com.sellevo.ivy;

import android.animation.ValueAnimator;

final class CursorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final CursorOverlay owner;

    CursorUpdateListener(CursorOverlay overlay) {
        this.owner = overlay;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        PointPair value = (PointPair)animation.getAnimatedValue();
        this.owner.transform.setScaleBounds(value.firstPoint.x, value.firstPoint.y,
                value.secondPoint.x, value.secondPoint.y);
        this.owner.view.invalidate();
    }
}
