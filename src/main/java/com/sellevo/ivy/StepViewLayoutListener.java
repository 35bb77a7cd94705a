/*
 * Waits for a global layout in which the watched view has a height, then rescales the step view
 * once.
 */
package com.sellevo.ivy;

import android.view.View;
import android.view.ViewTreeObserver;

final class StepViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final StepView stepView;
    final View view;

    StepViewLayoutListener(StepView owner, View v)
    {
        stepView = owner;
        view = v;
    }

    @Override
    public final void onGlobalLayout()
    {
        if (view.getHeight() > 0)
        {
            stepView.rescale();
            // Unregistering here makes the rescale happen only once; zero-height layouts leave the
            // listener registered.
            stepView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
