/*
 * A tappable, translucent gray legend box drawn over the curve view, with one text item per label
 * stacked downward. layout must run before draw, because only layout creates the items and sizes
 * the box. Taps go to a single optional click listener, which receives a null view.
 */
package com.sellevo.ivy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

public final class LegendLayer extends CanvasItem implements CanvasDrawable {
    final CurveView view;

    RectF bounds;
    boolean visible;
    private MultiLineText[] items;
    private View.OnClickListener clickListener;
    
    public LegendLayer(CurveView view) {
        this.view = view;
        bounds = new RectF();
    }
    
    @Override
    public final boolean hitTest(PointF point) {
        return visible && bounds.contains(point.x, point.y);
    }

    @Override
    public final void draw(Canvas canvas) {
        view.paint.setColor(Color.GRAY);
        view.paint.setAlpha(100);
        canvas.drawRect(bounds, view.paint);
        for (MultiLineText item : items) {
            item.draw(canvas);
        }
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }
    
    /**
     * The box grows to fit its items: each item's y advances by its height plus 10 before the item
     * is placed, and the right edge takes the widest item plus 10 of padding. Example: starting at
     * y 0 with two items 20 high, they sit at 30 and 60, and bottom becomes 70.
     */
    public final void layout(String[] labels, int[] colors, float x, float y) {
        bounds.left = x;
        bounds.top = y;
        bounds.right = x;
        x = bounds.left + 10.0f;
        y = bounds.top;
        items = new MultiLineText[labels.length];
        for (int i = 0; i < labels.length; ++i) {
            MultiLineText item = new MultiLineText();
            items[i] = item;
            item.getPaint().setColor(colors[i]);
            item.getPaint().setTextSize(view.getResources().getDimension(R.dimen.legend_label));
            // Labels are taken in reverse order, while colors keep forward order.
            item.setText(labels[labels.length-1-i]);
            y += item.getHeight() + 10.0f;
            item.setPosition(x, y);
            if (bounds.right < item.getWidth() + x + 10.0f) {
                bounds.right = item.getWidth() + x + 10.0f;
            }
        }
        bounds.bottom = y + 10.0f;
    }
    
    @Override
    public final void onTap(PointF p) {
        if (clickListener != null) {
            clickListener.onClick(null);
        }
    }
    
    public final void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }
}
