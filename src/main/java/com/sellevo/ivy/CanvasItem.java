/*
 * Base class that stores the layer and supplies default touch handling for CanvasView items, so
 * subclasses override only the gestures they use.
 */
package com.sellevo.ivy;

import android.graphics.PointF;

/**
 * A drawable that can take touches from its CanvasView. The view gives a touch to the topmost
 * visible item whose hitTest passes and keeps sending it that gesture until the last finger is up.
 * Every handler does nothing unless overridden; state is PRESSED between onPress and onRelease.
 */
public abstract class CanvasItem implements CanvasDrawable {
    int state = ItemStates.IDLE;
    private int layer;

    @Override
    public void setLayer(int layer) {
        this.layer = layer;
    }

    @Override
    public int getLayer() {
        return layer;
    }

    @Override
    public boolean isVisible() {
        // Always visible unless overridden; CanvasView skips invisible items both for drawing and
        // for touch.
        return true;
    }

    /**
     * Returns false by default, so an item that does not override this never receives touches.
     */
    public boolean hitTest(PointF point) {
        return false;
    }

    public void onPress(PointF point) {
        state = ItemStates.PRESSED;
    }

    public void onDrag(PointF point) {
    }

    /**
     * Also reached on a cancelled gesture, so state returns to IDLE either way.
     */
    public void onRelease() {
        state = ItemStates.IDLE;
    }

    public void onTap(PointF point) {
    }

    public void onPinchStart(PointF first, PointF second) {
    }

    public void onPinchMove(PointF first, PointF second) {
    }

    /**
     * delta is the finger's travel from press to release in pixels, velocity its speed at release
     * in pixels per second.
     */
    public void onFling(PointF delta, PointF velocity) {
    }
}
