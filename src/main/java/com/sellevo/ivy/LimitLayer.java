/*
 * A source level marker drawn through the view's cursor layer at a stored position, in the bright
 * source color, and shown only while enabled. While enabled it is hit near its cursor line.
 * Dragging converts the touch to the quantity's value and pushes it to the view's drag or tap
 * listener lists, chosen by the quantity. Subclasses override draw, hitTest, onDrag and show.
 */
package com.sellevo.ivy;

import android.graphics.Canvas;
import android.graphics.PointF;

public class LimitLayer extends CanvasItem implements CanvasDrawable {
    final CurveView view;

    protected final SourceFunction quantity;
    protected int alpha;
    boolean enabled;
    protected float position;

    protected int color;
    
    LimitLayer(CurveView view, SourceFunction quantity) {
        this.view = view;
        enabled = true;
        alpha = 255;
        position = 0;
        this.quantity = quantity;
        // This is only the default color; FadingLimitLayer replaces it after this constructor
        // runs.
        color = view.getResources().getColor(R.color.SourceBright);
    }

    public void show() { enabled = true; }
    
    @Override
    public final boolean isVisible() {
        return enabled;
    }
    
    public final void setPosition(float value) {
        position = value;
    }
    
    @Override
    public void draw(Canvas canvas) {
        view.paint.setColor(color);
        view.paint.setAlpha(alpha);
        view.paint.setStrokeWidth(2);
        // Any non-idle touch state draws a thicker line, and the width goes back to 1 afterwards
        // because the paint is shared.
        if (state != ItemStates.IDLE) {
            view.paint.setStrokeWidth(5);
        }
        view.cursor.drawAt(canvas, position, quantity, false);
        view.paint.setStrokeWidth(1);
    }

    @Override
    public boolean hitTest(PointF point) {
        return enabled ? view.cursor.hitAt(point, position, quantity, false) : false;
    }
    
    @Override
    public void onDrag(PointF point) {
        // Only quantities that map to 2 or 3 report anything. Each listener call converts the
        // point again.
        switch(CurveSwitchMaps.sourceFunctionMap[quantity.ordinal()]) 
        {
        case 2:
            for(int i = 0; i < view.dragListeners.size(); ++i) {
                view.dragListeners.get(i).onLevelV(view.channel, view.cursor.valueAt(point, quantity));
            }
            break;
        case 3:
            for(int i = 0; i < view.tapListeners.size(); ++i) {
                view.tapListeners.get(i).onLevelI(view.channel, view.cursor.valueAt(point, quantity));
            }
            break;
        default:
            break;
        }
    }
}
