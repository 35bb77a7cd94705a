/*
 * On each fade frame, copies the animated integer into the limit layer's alpha and invalidates its
 * view so the next draw uses that opacity.
 */
package com.sellevo.ivy;

import android.animation.ValueAnimator;

final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FadingLimitLayer limit;
    
    FadeUpdateListener(FadingLimitLayer limit) {
        this.limit = limit;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        limit.alpha = (Integer)animation.getAnimatedValue();
        limit.view.invalidate();
    }
}
