/*
 * Draws the number line across the view's vertical centre, with tick marks and labels every
 * majorSpacing value, and turns drags into panning and pinches into zooming by writing the view's
 * offset and scale. Each gesture ends with clampOffset so the visible values stay within plus or
 * minus maxValue. Tick spacing is computed lazily on the first draw and again after each pinch.
 */
package com.sellevo.ivy;

import android.graphics.Canvas;
import android.graphics.PointF;

public final class NumberLineDrawer extends CanvasItem implements CanvasDrawable
{
    final StepView view;
    /**
     * Values under the first and second finger at pinch start, held so the pinch keeps them under
     * the fingers.
     */
    float startValue, currentValue, minorSpacing = 0;
    float downValue = 0;
    boolean enabled = true;
    /**
     * Zero until the first tick spacing computation.
     */
    float majorSpacing = 0;



    public NumberLineDrawer(StepView owner)
    {
        super();
        view = owner;
    }

    @Override
    public final boolean isVisible()
    {
        return enabled;
    }

    /**
     * Majors are the largest power of ten in the visible range, halved and then divided by five
     * when fewer than four would fit. Example: range 25 gives 10 (2.5 fit), then 5 with minor 1;
     * range 80 keeps 10 with minor 2.5.
     */
    final void updateTickSpacing()
    {
        float range = view.toValue(view.getWidth()) - view.toValue(0);

        majorSpacing = (float) Math.pow(10, Math.floor(Math.log10(range)));
        minorSpacing = majorSpacing / 4;

        if (range / majorSpacing < 4)
        {
            majorSpacing = (float) Math.pow(10, Math.floor(Math.log10(range))) / 2;
            minorSpacing = majorSpacing / 5;
        }

        if (range / majorSpacing < 4)
        {
            majorSpacing = (float) Math.pow(10, Math.floor(Math.log10(range))) / 5;
            minorSpacing = majorSpacing / 2;
        }
    }


    @Override
    public final void draw(Canvas canvas)
    {
        view.paint.setAlpha(255);
        view.paint.setColor(0xffffffff);

        canvas.drawLine(
                0,
                view.getHeight() / 2,
                view.getWidth(),
                view.getHeight() / 2,
                view.paint)
        ;

        view.paint.setTextSize(
                view.getResources().getDimensionPixelSize(R.dimen.step_number_line_label)
        );

        if (majorSpacing == 0)
        {
            updateTickSpacing();
        }

        // First tick strictly right of the left edge: left value -3 and spacing 2 give
        // floor(-1.5)+1 = -1, a tick at -2.
        int firstTick = (int) (Math.floor(view.toValue(0) / majorSpacing) + 1);

        // Each value is recomputed as index times spacing, so float error does not build up across
        // ticks.
        for (float value = firstTick * majorSpacing; value < view.toValue(view.getWidth()); value = firstTick * majorSpacing)
        {
            int markerHeight = view.getResources().getDimensionPixelOffset(
                    R.dimen.step_number_line_marker)
            ;

            int labelX = view.getResources().getDimensionPixelOffset(
                    R.dimen.step_number_line_label_pos_x)
            ;

            int labelY = view.getResources().getDimensionPixelOffset(
                    R.dimen.step_number_line_label_pos_y)
            ;

            canvas.drawLine(
                    view.toPixelX(value),
                    view.getHeight() / 2 - markerHeight,
                    view.toPixelX(value),
                    view.getHeight() / 2 + markerHeight,
                    view.paint)
            ;

            // Magnitudes below a thousandth of the spacing print as "0".
            String label = (Math.abs(value) < majorSpacing * 0.001f) ? "0"
                    : EngineeringFormat.create(value)
                        .withPrecision(majorSpacing)
                        .toString()
            ;

            canvas.drawText(
                    label + view.unitLabel,
                    view.toPixelX(value) - labelX,
                    view.getHeight() / 2 - labelY,
                    view.paint)
            ;

            ++firstTick;
        }
    }

    @Override
    public final void onPress(PointF p)
    {
        downValue = view.toValue(p.x);
    }

    @Override
    public final void onDrag(PointF p)
    {
        // Places downValue at the finger when pixel x equals offset plus value times scale.
        view.offset = p.x - downValue * view.scale;

        clampOffset();
        view.invalidate();
    }

    @Override
    public final void onPinchStart(PointF p1, PointF p2)
    {
        startValue = view.toValue(p1.x);
        currentValue = view.toValue(p2.x);
    }

    @Override
    public final void onPinchMove(PointF p1, PointF p2)
    {
        // Scale is finger pixel distance over the value distance captured at pinch start.
        view.scale = (p1.x - p2.x) / (startValue - currentValue);

        // Caps zoom-out so the view spans at most twice maxValue.
        if (view.scale < view.getWidth() / (2 * view.maxValue))
        {
            view.scale = view.getWidth() / (2 * view.maxValue);
        }

        // Re-anchors so the first finger's starting value stays under it.
        view.offset = p1.x - startValue * view.scale;
        clampOffset();
        updateTickSpacing();
        view.invalidate();
    }

    /**
     * Accepts a touch anywhere in the view.
     */
    @Override
    public final boolean hitTest(PointF p)
    {
        return true;
    }

    /**
     * Puts -maxValue at the left edge or maxValue at the right edge, whichever is overrun; only
     * one edge is corrected per call.
     */
    final void clampOffset()
    {
        if (view.toValue(0) < -view.maxValue)
        {
            view.offset = view.maxValue * view.scale;
        }
        else if (view.toValue(view.getWidth()) > view.maxValue)
        {
            view.offset = view.getWidth() - view.maxValue * view.scale;
        }
    }
}
