/*
 * The contract CanvasView needs for drawing: draw, a visibility check, and a layer number it sorts
 * by.
 */
package com.sellevo.ivy;

import android.graphics.Canvas;

/**
 * Something a CanvasView draws: visible ones are drawn in ascending layer order, ties in the
 * order they were added.
 */
public interface CanvasDrawable {
    void draw(Canvas canvas);

    boolean isVisible();

    void setLayer(int layer);

    int getLayer();
}
