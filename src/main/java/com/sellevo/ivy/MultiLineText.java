/*
 * Draws text split on ",," into segments set side by side, alternating between the paint's full
 * text size and 0.7 of it. Full-size segments are raised by 0.7 of the descent while reduced ones
 * keep the given y as their baseline. setText splits and measures the text, and draw must come
 * after it. Both restore the paint's text size before returning.
 */
package com.sellevo.ivy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class MultiLineText
{
    private String lines[];
    private float x, y, width, height;
    /**
     * Shared by every instance: the size factor for reduced segments and the fraction of the
     * descent used to shift baselines, set to 0.7 in the static block.
     */
    private static Float lineSpacing;
    private Paint paint;

    public MultiLineText()
    {
        paint = new Paint();
    }

    public final void draw(Canvas canvas)
    {
        float currentX = x;
        float currentY = y;

        // A single segment is drawn at y; with more, the first full-size segment sits 0.7 descent
        // above y.
        if (lines.length > 1)
        {
            currentY -= lineSpacing * paint.descent();
        }

        float textSize = paint.getTextSize();

        for (String line : lines)
        {
            canvas.drawText(line, currentX, currentY, paint);
            currentX += paint.measureText(line);

            // The size is the toggle: after a full-size segment, shrink and drop the baseline to
            // y; after a reduced one, restore the size and raise it again.
            if (paint.getTextSize() == textSize)
            {
                currentY += lineSpacing * paint.descent();
                paint.setTextSize(lineSpacing * textSize);
            }
            else
            {
                paint.setTextSize(textSize);
                currentY = y - lineSpacing * paint.descent();
            }
        }

        paint.setTextSize(textSize);
    }


    public final void setPosition(float x1,float y1)
    {
        x = x1;
        y = y1;
    }


    /**
     * Width sums each segment's right bound at its own size, and height is the tallest full-size
     * segment.
     */
    public final void setText(String text)
    {
        lines = text.split(",,");
        float textSize = paint.getTextSize();
        width = 0;
        height = 0;

        Rect bounds = new Rect();
        float deltaHeight = 0;

        for (String line : lines)
        {
            paint.getTextBounds(line, 0, line.length(), bounds);
            width += bounds.right;

            if(paint.getTextSize()!=textSize)
            {
                if(bounds.bottom-bounds.top>deltaHeight)
                {
                    deltaHeight =bounds.bottom-bounds.top;
                }
                paint.setTextSize(textSize);
            }

            else
            {
                if(bounds.bottom-bounds.top>height)
                    height =bounds.bottom-bounds.top;

                paint.setTextSize(lineSpacing*textSize);
            }
        }

        paint.setTextSize(textSize);
        if(deltaHeight>0)
        {
            // Any reduced segment with height adds 0.7 of the full-size descent, since the paint
            // is back at base size here.
            height+=lineSpacing*paint.descent();
        }

    }

    public final float getWidth()
    {
        return width;
    }

    public final float getHeight()
    {
        return height;
    }

    public final Paint getPaint()
    {
        return paint;
    }

    static
    {
        lineSpacing = .7f;
    }
}
