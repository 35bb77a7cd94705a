/*
 * Interpolates StepValue pairs linearly for a ValueAnimator, building a new StepValue for every
 * frame so that neither of the two endpoint objects is changed.
 */
package com.sellevo.ivy;

import android.animation.TypeEvaluator;

final class StepValueEvaluator implements TypeEvaluator
{
    final StepView view;

    StepValueEvaluator(StepView owner)
    {
        view = owner;
    }

    @Override
    public final Object evaluate
    (
        float fraction,
        Object startValue,
        Object endValue
    )
    {
        StepValue start = (StepValue)startValue;
        StepValue end = (StepValue)endValue;
        StepValue result = new StepValue(view);

        // At fraction 1 the end values are copied exactly, avoiding float rounding from the
        // formula.
        if (fraction == 1)
        {
            result.x = end.x;
            result.y = end.y;
        }
        else
        {
            result.x = start.x + (end.x - start.x) * fraction;
            result.y = start.y + (end.y - start.y) * fraction;
        }

        return result;
    }

}
