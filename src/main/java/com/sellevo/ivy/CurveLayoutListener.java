/*
 * Runs the curve view's plot layout once the watched view reports a height above zero. It then
 * unregisters itself from the curve view's tree observer, so later layout passes skip it.
 */
package com.sellevo.ivy;

import android.view.View;
import android.view.ViewTreeObserver;

final class CurveLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final CurveView curveView;
    final View view;

    CurveLayoutListener(CurveView curveView, View view)
    {
        this.curveView = curveView;
        this.view = view;
    }

    public final void onGlobalLayout()
    {
        if (this.view.getHeight() > 0)
        {
            this.curveView.layoutPlots();
            this.curveView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
