/*
 * Draws the five step points of a StepView as coloured dots on its horizontal centre line and
 * writes each point's value and unit above it. Point i sits at the view's start value plus i times
 * its point spacing. Label x positions come from two passes: a left-to-right pass pushes each
 * label past the previous one plus a gap, and a right-to-left pass pulls labels back inside the
 * view's width. Widths, tallest height and x positions stay in fields after each draw.
 */
package com.sellevo.ivy;

import android.graphics.Canvas;
import android.graphics.Rect;

public final class LabelDrawer implements CanvasDrawable
{
    /**
     * Pixel width of each label from the last draw, summed from its per-character widths.
     */
    float widths[];
    /**
     * Tallest label bound height in pixels from the last draw; reset to 0 at the start of each
     * measuring pass.
     */
    int maxHeight;
    final StepView view;
    private float labelX[];
    private boolean enabled;
    private int layer;

    public LabelDrawer(StepView owner)
    {
        view = owner;
        enabled = true;
        layer = 0;
        widths = new float[5];
        maxHeight = 0;
    }

    @Override
    public final void setLayer(int layer)
    {
        this.layer = layer;
    }

    @Override
    public final int getLayer()
    {
        return layer;
    }

    @Override
    public final boolean isVisible()
    {
        return enabled;
    }

    @Override
    public final void draw(Canvas canvas)
    {
        view.paint.setAlpha(255);
        float[] pointValues = new float[5];

        view.paint.setTextSize(view.getResources().getDimensionPixelSize(R.dimen.step_label));

        String labelStrings[] = new String[5];

        for (int i = 0; i < 5; ++i)
        {
            float currentPoint = view.startPoint.value + i * view.pointSpacing;

            pointValues[i] = currentPoint;
            // Colours run in reverse, so point 0 takes colour 4 and point 4 takes colour 0.
            view.paint.setColor(ChannelColors.getColor(4 - i));

            canvas.drawCircle(
                    view.toPixelX(currentPoint),
                    view.getHeight() / 2,
                    8,
                    view.paint)
            ;

            labelStrings[i] = EngineeringFormat.create(currentPoint)
                    .withFullPrecision()
                    .withTrimmedZeros()
                    .toString()
                + view.unitLabel
            ;
        }

        Rect bounds = new Rect();

        maxHeight = 0;

        for (int i = 0; i < 5; ++i)
        {
            widths[i] = 0;
            float charWidths[] = new float[10];
            view.paint.getTextWidths(labelStrings[i], charWidths);

            view.paint.getTextBounds(
                    labelStrings[i],
                    0,
                    labelStrings[i].length(),
                    bounds)
            ;

            int height = bounds.bottom - bounds.top;

            if (height > maxHeight)
            {
                maxHeight = height;
            }

            for (int j = 0; j < 10; ++j)
            {
                widths[i] += charWidths[j];
            }
        }

        labelX = new float[5];

        int spaceX = view.getResources().getDimensionPixelOffset(R.dimen.step_label_space_x);
        float nextX = 0;

        // Forward pass: a label starts at its point's pixel x unless the previous label plus the
        // gap already reaches further. Example: points at 10 and 30 px, a 40 px first label and a
        // 5 px gap put label 0 at 10 and label 1 at 55.
        for (int i = 0; i < 5; ++i)
        {
            float pixelX = view.toPixelX(pointValues[i]);

            if (pixelX > nextX)
            {
                nextX = pixelX;
            }

            labelX[i] = nextX;

            nextX += widths[i];
            nextX += spaceX;
        }

        float lastX = view.getWidth();

        // Backward pass: a label that would run past the right edge, or into the label to its
        // right, is moved left to end at that limit, and lastX becomes its left edge minus the
        // gap.
        for (int i = 4; i >= 0; --i)
        {
            if (labelX[i] + widths[i] > lastX)
            {
                labelX[i] = lastX - widths[i];
            }

            lastX = labelX[i] - spaceX;
        }

        for (int i = 0; i < 5; ++i)
        {
            view.paint.setColor(ChannelColors.getColor(4 - i));

            canvas.drawText(
                    labelStrings[i],
                    labelX[i],
                    view.getHeight() / 2 - view.getResources().getDimensionPixelOffset(R.dimen.step_label_y),
                    view.paint)
            ;
        }
    }

    /**
     * Valid only after draw has run, since labelX is allocated there; idx ranges from 0 to 4.
     */
    public final float getLabelX(int idx)
    {
        return labelX[idx];
    }

}
