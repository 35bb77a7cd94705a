/*
 * A limit marker that appears at full opacity when shown, holds for 2.5 seconds, then fades out
 * over 0.5 seconds and disables itself through FadeUpdateListener and FadeEndListener. Dragging
 * reports a limit value to the view's release or resize listener lists, chosen by the quantity.
 * Releasing points the three plots at the limit position before the base release handling runs.
 */
package com.sellevo.ivy;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

public final class FadingLimitLayer extends LimitLayer {
    /**
     * Set by hitTest from which side of zero the touch fell on; when false, onDrag negates values,
     * so dragging on the negative side reports positive values.
     */
    boolean positive;
    ValueAnimator animator;
    private boolean highlighted = false;

    FadingLimitLayer(CurveView view, SourceFunction quantity) {
        super(view, quantity);
        positive = true;
        color = view.getResources().getColor(R.color.LimitBright);
    }

    @Override
    public final void onDrag(PointF point) {
        // valueAt yields NaN when no visible plot shows this quantity, and negating NaN leaves it
        // NaN.
        float value = view.cursor.valueAt(point, quantity);
        if (!positive) value = -value;
        switch(CurveSwitchMaps.sourceFunctionMap[quantity.ordinal()]) 
        {
        case 2:
            for(int i = 0; i < view.releaseListeners.size(); ++i) {
                LimitVListener listener = view.releaseListeners.get(i);
                listener.onLimitV(view.channel, value);           
            }
            break;
        case 3:
            for(int i = 0; i < view.resizeListeners.size(); ++i) {
                LimitIListener listener = view.resizeListeners.get(i);
                listener.onLimitI(view.channel, value);           
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        view.paint.setColor(color);
        view.paint.setAlpha(alpha);
        view.paint.setStrokeWidth(2);
        // The stroke widens to 5 while highlighted or in any non-idle touch state, and goes back
        // to 1 afterwards because the view's paint is shared.
        if (highlighted || state != ItemStates.IDLE) {
            view.paint.setStrokeWidth(5);
        }
        view.cursor.drawAt(canvas, position, quantity, true);
        view.paint.setStrokeWidth(1);
    }

    @Override
    public final boolean hitTest(PointF point) {
        if (enabled && view.cursor.hitAt(point, position, quantity, true)) {
            positive = (view.cursor.valueAt(point, quantity) > 0);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onRelease() {
        PanLayer cursor = view.cursor;
        cursor.view.mainPlot.setDirection(position, quantity);
        cursor.view.secondsVoltsPlot.setDirection(position, quantity);
        cursor.view.secondsAmpsPlot.setDirection(position, quantity);
        super.onRelease();
    }
    
    @Override
    public final void show() {
        // Any earlier fade is cancelled before the new animator is assigned, and super.show runs
        // last, so an end callback fired by that cancel cannot leave the new animator unreferenced
        // or the layer disabled.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofObject(new IntEvaluator(), 255, 0);
        animator.addUpdateListener(new FadeUpdateListener(this));
        animator.addListener(new FadeEndListener(this));
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        animator.setStartDelay(2500);
        animator.start();
        // Alpha is set at once so the layer is opaque during the start delay, before the first
        // update frame arrives.
        alpha = 255;
        super.show();
    }
    
    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
