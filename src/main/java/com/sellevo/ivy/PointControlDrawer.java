/*
 * Draws a draggable triangle marker whose apex touches the number line at its value's pixel x,
 * with a base 4/3 radius below and two radii wide. Hit testing uses a separate contact radius
 * around a point one radius below the centre line. Drags snap the value to multiples of the number
 * line's minor spacing times scale and hand it to the step view's movePoint.
 */
package com.sellevo.ivy;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

public final class PointControlDrawer extends CanvasItem implements CanvasDrawable
{
    final StepView stepView;
    int color;
    float value = 0;
    boolean enabled = true;
    Path path = new Path();
    /**
     * Multiplier on the minor tick spacing for the snap step; 1 snaps to every minor tick.
     */
    Float scale = 1.0f;

    public PointControlDrawer(StepView owner, int initialColor)
    {
        super();
        stepView = owner;
        color = initialColor;
    }

    @Override
    public final void draw(Canvas canvas)
    {
        int radius = stepView.getResources().getDimensionPixelOffset(R.dimen.step_point_control_draw);

        path.reset();

        path.moveTo(stepView.toPixelX(value), stepView.getHeight() / 2);
        path.lineTo(
                stepView.toPixelX(value) + radius,
                stepView.getHeight() / 2 + 4 * radius / 3);

        path.lineTo(
                stepView.toPixelX(value) - radius,
                stepView.getHeight() / 2 + 4 * radius / 3);

        path.close();

        stepView.paint.setColor(color);
        canvas.drawPath(path, stepView.paint);
    }

    @Override
    public final boolean isVisible()
    {
        return enabled;
    }

    @Override
    public final boolean hitTest(PointF p)
    {
        // Accepts touches within one radius horizontally and vertically of a point one radius
        // below the line.
        int radius = stepView.getResources().getDimensionPixelSize(R.dimen.step_point_control_contact);

        return Math.abs(p.x - stepView.toPixelX(value)) < radius
                && Math.abs(p.y - (stepView.getHeight() / 2 + radius)) < radius;
    }

    @Override
    public final void onDrag(PointF p)
    {
        // Snap to the number line's minor tick spacing.
        float newValue = Math.round(stepView.toValue(p.x) / (stepView.stepScale.minorSpacing * scale))
                * (stepView.stepScale.minorSpacing * scale);

        // Example: minor spacing 0.5, scale 1, finger at value 1.3 rounds 2.6 to 3, giving 1.5.
        stepView.movePoint(this, newValue);
    }

    /**
     * Unboxing means a null argument throws NullPointerException.
     */
    public final void setValue(Float v)
    {
        value = v;
    }
}
