/*
 * Applies each animated StepValue to the step view, passing x then y to setRange.
 */
package com.sellevo.ivy;

import android.animation.ValueAnimator;

final class StepViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener
{
    final StepView stepView;

    StepViewAnimatorListener(StepView owner)
    {
        stepView = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        StepValue value = (StepValue)animation.getAnimatedValue();
        stepView.setRange(value.x, value.y);
    }
}
