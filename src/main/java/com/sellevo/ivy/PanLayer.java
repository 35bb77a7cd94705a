/*
 * The layer whose hitTest accepts every point; it fans each gesture (press, drag, pinch, fling,
 * tap) out to the main plot and the two time plots and draws those three plots. It also gives
 * limit layers one way to draw cursors, hit-test them and turn a touch into a value in whichever
 * visible plot shows a quantity. In time mode, while atEnd is set, draw keeps the time value
 * offset pinned 100 pixels from the right edge. Dragging away clears atEnd, and animateTo suspends
 * it until the animation ends.
 */
package com.sellevo.ivy;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

public final class PanLayer extends CanvasItem implements CanvasDrawable {
    final CurveView view;

    /**
     * It is private and never changed after construction, so the layer always reports itself
     * visible.
     */
    private boolean active;
    /**
     * True while the time plots should follow offset; draw re-pins them only when it is set.
     */
    boolean atEnd;
    float offset;
    Path path;
    
    public PanLayer(CurveView view) {
        this.view = view;
        active = true;
        atEnd = true;
        offset = 0;
        path = new Path();
    }

    @Override
    public final boolean isVisible() {
        return active;
    }

    public final void setMode(int mode) {
        // mode is a ChannelMode: SINGLE and ALL show the main plot, TIME shows both time plots,
        // and any other value leaves visibility unchanged.
        switch(mode) {
        case ChannelMode.SINGLE:
        case ChannelMode.ALL:
            view.mainPlot.enable();
            view.secondsVoltsPlot.disable();
            view.secondsAmpsPlot.disable();
            break;
        case ChannelMode.TIME:
            view.mainPlot.disable();
            view.secondsVoltsPlot.enable();
            view.secondsAmpsPlot.enable();
            break;
        default:
            break;
        }
    }

    /**
     * Sets each time plot's right limit to 100 pixels' worth of value past min. Example: with
     * xScale 2 pixels per unit and min 40, XMax becomes 90.
     */
    public final void setOffset(float min) {
        this.offset = min;
        view.secondsVoltsPlot.transform.setXMax(100/view.secondsVoltsPlot.transform.getXScale()+min);
        view.secondsAmpsPlot.transform.setXMax(100/view.secondsAmpsPlot.transform.getXScale()+min);
    }
    
    @Override
    public final void draw(Canvas canvas) {
        // Re-pinning on every frame keeps the view following offset as it changes, and alignX
        // places offset 100 pixels from the right edge.
        if (view.mode == ChannelMode.TIME && atEnd) {
            view.secondsAmpsPlot.transform.setXMax(offset+100/view.secondsAmpsPlot.transform.getXScale());
            view.secondsVoltsPlot.transform.setXMax(offset+100/view.secondsVoltsPlot.transform.getXScale());

            view.secondsAmpsPlot.transform.alignX(view.getWidth()-100, offset);
            view.secondsVoltsPlot.transform.alignX(view.getWidth()-100, offset);
        }
        view.mainPlot.draw(canvas);
        view.secondsVoltsPlot.draw(canvas);
        view.secondsAmpsPlot.draw(canvas);
    }

    @Override
    public final boolean hitTest(PointF point) { return true; }

    @Override
    public final void onPress(PointF p) {
        super.onPress(p);
        view.mainPlot.setDragStart(p);
        view.secondsVoltsPlot.setDragStart(p);
        view.secondsAmpsPlot.setDragStart(p);
    }

    @Override
    public final void onDrag(PointF p) {
        view.mainPlot.applyDragMove(p);
        view.secondsVoltsPlot.applyDragMove(p);
        view.secondsAmpsPlot.applyDragMove(p);
        // atEnd follows whether offset is still drawn at or left of the pinned line, with one
        // pixel of slack, so panning back to the end resumes following.
        if (view.mode == ChannelMode.TIME) {
            if (view.secondsVoltsPlot.transform.valueToXPixel(offset) <= view.getWidth()-100+1) {
                atEnd = true;
            } else {
                atEnd = false;
            }
        }
    }

    @Override
    public final void onRelease() {
        view.mainPlot.resetSelection();
        view.secondsVoltsPlot.resetSelection();
        view.secondsAmpsPlot.resetSelection();
    }

    @Override
    public final void onPinchStart(PointF start1, PointF start2) {
        view.mainPlot.beginDrag(start1, start2);
        view.secondsVoltsPlot.beginDrag(start1, start2);
        view.secondsAmpsPlot.beginDrag(start1, start2);
    }

    @Override
    public final void onPinchMove(PointF now1, PointF now2) {
        view.mainPlot.continueDrag(now1, now2);
        view.secondsVoltsPlot.continueDrag(now1, now2);
        view.secondsAmpsPlot.continueDrag(now1, now2);
    }

    @Override
    public final void onFling(PointF delta, PointF velocity) {
        view.mainPlot.onFling(delta, velocity);
        view.secondsVoltsPlot.onFling(delta, velocity);
        view.secondsAmpsPlot.onFling(delta, velocity);
    }

    @Override
    public final void onTap(PointF p) {
        view.mainPlot.onTap(p);
        view.secondsVoltsPlot.onTap(p);
        view.secondsAmpsPlot.onTap(p);
    }

    public final void drawAt(Canvas canvas, float value, SourceFunction quantity, boolean bright) {
        view.mainPlot.drawCursor(canvas, value, quantity, bright);
        view.secondsVoltsPlot.drawCursor(canvas, value, quantity, bright);
        view.secondsAmpsPlot.drawCursor(canvas, value, quantity, bright);
    }
    
    /**
     * Any plot touching the cursor counts as a hit; the plots are checked in the order main,
     * volts, amps, and the check stops at the first hit.
     */
    public final boolean hitAt(PointF p, float value, SourceFunction quantity, boolean positive) {
        return view.mainPlot.isTouchingCursor(p, value, quantity, positive)
                || view.secondsVoltsPlot.isTouchingCursor(p, value, quantity, positive)
                || view.secondsAmpsPlot.isTouchingCursor(p, value, quantity, positive);

    }

    /**
     * Plots are searched in the order main, volts, amps. In each one, a visible plot whose x axis
     * shows quantity converts p.x, and otherwise one whose y axis shows it converts p.y. NaN means
     * that no visible plot shows quantity.
     */
    public final float valueAt(PointF p, SourceFunction quantity) {
        float value;
        CursorOverlay[] overlays = { view.mainPlot, view.secondsVoltsPlot, view.secondsAmpsPlot};
        for (CursorOverlay overlay : overlays) {
            if (overlay.isVisible() && overlay.transform.getSourceFunction() == quantity) {
                value = overlay.transform.xPixelToValue(p.x);
                return value;
            }
            if (overlay.isVisible() && overlay.transform.getMeasureFunction() == quantity) {
                value = overlay.transform.yPixelToValue(p.y);
                return value;
            }
        }

        value = Float.NaN;
        return value;
    }
    
    /**
     * Starts an animation on each of the three plots toward a range that frames from and to; each
     * plot picks its x and y ranges from its own axis quantities.
     */
    public final void animateTo(Sample from, Sample to) {
        CursorOverlay[] overlays = { view.mainPlot, view.secondsVoltsPlot, view.secondsAmpsPlot};
        // Captured once before the loop because atEnd is cleared on the first pass, so every end
        // listener restores the value it had before the animation.
        boolean wasAtEnd = atEnd;
        for (int i = 0; i < overlays.length; ++i) {
            CursorOverlay pane = overlays[i];
            PointF vfrom = new PointF();
            PointF vto = new PointF();
            
            switch (CurveSwitchMaps.sourceFunctionMap[pane.transform.getSourceFunction().ordinal()]) {
                case 1:
                    vfrom.x = from.time;
                    // The time span fills the width minus the 100 pixel margin, so the right limit
                    // reaches past to.time by the margin's share. Example: width 1100 and times 0
                    // and 10 give a vto.x of 11.
                    vto.x = pane.view.getWidth()*(to.time-from.time)/(pane.view.getWidth()-100)+from.time-to.time+to.time;
                    break;
                default:
                    // An increasing pair frames from and to; otherwise the plot keeps its current
                    // visible x range.
                    if (from.value < to.value) {
                        vfrom.x = from.value;
                        vto.x = to.value;
                        break;
                    }
                    vfrom.x = pane.transform.xPixelToValue(0);
                    vto.x = pane.transform.xPixelToValue(pane.view.getWidth());
                    break;
            }
            switch (CurveSwitchMaps.sourceFunctionMap[pane.transform.getMeasureFunction().ordinal()]) {
                // The measure axis frames by value when it maps to 2 and by index otherwise. When
                // the pair does not increase, it falls back to the current visible y range, bottom
                // to top.
                case 2:
                    if (from.value < to.value) {
                        vfrom.y = from.value;
                        vto.y = to.value;
                        break;
                    }
                    vfrom.y = pane.transform.yPixelToValue(pane.top + pane.height);
                    vto.y = pane.transform.yPixelToValue(pane.top);
                    break;
                default:
                    if (from.index < to.index) {
                        vfrom.y = from.index;
                        vto.y = to.index;
                        break;
                    }
                    vfrom.y = pane.transform.yPixelToValue(pane.top + pane.height);
                    vto.y = pane.transform.yPixelToValue(pane.top);
                    break;
            }
            PointPair points = new PointPair(vfrom, vto);
            PanEndListener listener = new PanEndListener(this, wasAtEnd);
            atEnd = false;
            pane.startAnimation(points, listener);
        }

    }
}
