// Stand-in for an outside library (ViewPagerIndicator, served only as an apklib): a row of dots,
// one per page of a ViewPager, with the current page's dot filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows which page of a {@link ViewPager} is current.
 */
public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager pager;
    private int current;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styling from attrs is ignored and the radius is always 4 dp, unlike the library, which
        // reads radius and colours from attributes.
        radius = 4 * context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 3);
    }

    /** Follows the pager: the dots show its pages, and the current one moves as it pages. */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // No adapter check here; the library throws IllegalStateException for a pager without one.
        current = viewPager.getCurrentItem();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (4 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        float spacing = 3 * radius;
        float x = (getWidth() - (count - 1) * spacing) / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int page = 0; page < count; page++, x += spacing) {
            paint.setStyle(page == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(page == current ? Color.WHITE : Color.LTGRAY);
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
