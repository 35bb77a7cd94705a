/*
 * Draws one horizontal band of a plot, from top to top + height in view pixels: grid lines with
 * unit labels, zero axes, shaded frontier boxes for a volts-against-amps plot, and slider handles
 * for cursors. All of it goes through the host view's shared Paint and a ScaleMapper that converts
 * between pixels and values. Touch input changes that same ScaleMapper: a single-point drag pans,
 * a two-point drag rescales and pans, a fling animates to a new range, and a tap picks the nearest
 * channel. setDragStart must come before applyDragMove, and beginDrag before continueDrag, because
 * each pair shares the stored drag points.
 */
package com.sellevo.ivy;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.animation.LinearInterpolator;

public final class CursorOverlay implements CanvasDrawable {

    /**
     * Value-space position of the first touch point when a drag began, set by setDragStart or
     * beginDrag and read on every later move; null until one of them runs.
     */
    private PointF dragStart;

    /**
     * Value-space position of the second touch point, set only by beginDrag for two-point
     * rescaling.
     */
    private PointF dragEnd;

    /**
     * Reused for each handle's pointer triangle and reset before each one is built.
     */
    private Path path;

    private int layer;

    private boolean enabled;

    /**
     * Set in beginDrag when the two touch points start more than 75 px apart horizontally, which
     * lets continueDrag rescale X.
     */
    private boolean horizontalDrag;

    /**
     * Set in beginDrag when the points start more than 75 px apart vertically and both lie inside
     * the band.
     */
    private boolean verticalDrag;

    /**
     * False when either touch point of a two-point drag starts outside the band; continueDrag then
     * leaves the Y alignment alone.
     */
    private boolean dragInRange;

    /**
     * Sign that drawCursor forces onto a reference cursor's value; updated by isTouchingCursor and
     * setDirection from the clamped delta.
     */
    boolean positiveDirection;

    /**
     * Top edge of the band in view pixels; the band runs down to top + height, and drawing, hit
     * tests and y conversions all use this range.
     */
    public int top;

    public int height;

    /**
     * Scratch rectangle reused by both draw methods for the background, frontier boxes and
     * handles, so its contents only hold right after being set.
     */
    Rect bounds;

    ScaleMapper transform;

    LimitLayer xSelection;

    FadingLimitLayer ySelection;

    final CurveView view;

    /**
     * Stored as dragStart while disabled; both coordinates are NaN.
     */
    private final PointF invalidPoint;

    public CursorOverlay(CurveView view, ScaleMapper transform) {
        this.view = view;
        this.layer = 0;
        this.enabled = true;
        this.bounds = new Rect();
        this.top = 0;
        this.height = 0;
        this.transform = null;
        this.xSelection = null;
        this.ySelection = null;
        this.path = new Path();
        this.positiveDirection = true;
        this.invalidPoint = new PointF(Float.NaN, Float.NaN);
        this.transform = transform;
    }

    @Override
    public void setLayer(int layer) {
        this.layer = layer;
    }

    @Override
    public int getLayer() {
        return this.layer;
    }

    @Override
    public void draw(Canvas canvas) {
        if (enabled) {
            // Confines painting to the band until the full-view clip is restored at the end;
            // REPLACE discards any earlier clip.
            canvas.clipRect(0, top, this.view.getWidth(), top + height, Region.Op.REPLACE);
            this.view.paint.setColor(Color.BLACK);
            this.view.paint.setAlpha(255);
            bounds.top = top;
            bounds.bottom = height + top;
            bounds.left = 0;
            bounds.right = this.view.getWidth();
            // Fills the whole band black before the grid is drawn over it.
            canvas.drawRect(bounds, this.view.paint);
            this.view.paint.setColor(Color.WHITE);
            this.view.paint.setAlpha(255);
            this.view.paint.setTextSize(this.view.getResources().getDimensionPixelSize(R.dimen.graph_label));
            String label;
            String unit;
            float stride;
            float value;

            unit = transform.getSourceFunction().getUnit();
            stride = transform.getXTickStep();
            this.view.paint.setColor(transform.xGridColor);
            // Starts at the first multiple of the step strictly right of the left edge: with step
            // 0.5 and a left-edge value of -1.2, floor(-2.4) + 1 = -2 gives a first tick at -1.0,
            // then -0.5, 0 and so on while below the right-edge value.
            for (int i = (int)(Math.floor(transform.xPixelToValue(0) / stride) + 1);
                    (value = i * stride) < transform.xPixelToValue(this.view.getWidth());
                    ++i) {

                // Grid lines are faint at alpha 80; labels go back to full opacity.
                this.view.paint.setAlpha(80);
                canvas.drawLine(transform.valueToXPixel(value), top, transform.valueToXPixel(value), top+height, this.view.paint);
                this.view.paint.setAlpha(255);
                // Values within half a step of zero print as a bare 0 instead of going through
                // EngineeringFormat.
                if (Math.abs(value) < stride/2) {
                    label = "0";
                } else {
                    label = EngineeringFormat.create(value).withPrecision(stride).toString();
                }
                // Sums the per-character advances of label plus unit so the text can be centred on
                // its tick, with the baseline 10 px above the band bottom.
                float totalWidth = 0;
                float widths[] = new float[(label + unit).length()];
                this.view.paint.getTextWidths(label + unit, widths);
                for (float cw : widths) {
                    totalWidth += cw;
                }
                float startDrawX = transform.valueToXPixel(value) - totalWidth/2;
                canvas.drawText(label + unit, startDrawX, top+height-10, this.view.paint);
            }
            // The x = 0 axis gets a thicker faint line; stroke width returns to 1 afterwards
            // because the Paint is shared with the rest of the view.
            this.view.paint.setAlpha(80);
            this.view.paint.setStrokeWidth(2);
            canvas.drawLine(transform.valueToXPixel(0), top, transform.valueToXPixel(0), top+height, this.view.paint);
            this.view.paint.setAlpha(255);
            this.view.paint.setStrokeWidth(1);
            unit = transform.getMeasureFunction().getUnit();
            stride = transform.getYTickStep();
            this.view.paint.setColor(transform.yGridColor);
            // The loop only runs when the value at the band top exceeds the value at the band
            // bottom, so the mapping is expected to put larger values higher up.
            for (int i = (int)(Math.floor(transform.yPixelToValue(height + top) / stride) + 1);
                    (value = i * stride) < transform.yPixelToValue(top);
                    ++i) {
                float labelX, labelY;
                this.view.paint.setAlpha(80);
                canvas.drawLine(0, transform.valueToYPixel(value), this.view.getWidth(), transform.valueToYPixel(value), this.view.paint);
                this.view.paint.setAlpha(255);
                if (Math.abs(value) < stride/2) {
                    label = "0";
                } else {
                    label = EngineeringFormat.create(value).withPrecision(stride).toString();
                }
                // A new local Rect shadows the field here for text measurement, leaving the
                // field's band rectangle untouched.
                Rect bounds = new Rect();
                this.view.paint.getTextBounds(label + unit, 0, (label + unit).length(), bounds);
                // Labels sit 2 px right of the view's left position, with the baseline half the
                // text height below the line, which centres the text on the grid line.
                labelX = this.view.getLeft() + 2;
                labelY = (bounds.bottom - bounds.top)/2.0f + transform.valueToYPixel(value);
                canvas.drawText(label + unit, labelX, labelY, this.view.paint);
            }
            this.view.paint.setAlpha(80);
            this.view.paint.setStrokeWidth(2);
            canvas.drawLine(0, transform.valueToYPixel(0), this.view.getWidth(), transform.valueToYPixel(0), this.view.paint);
            this.view.paint.setAlpha(255);
            this.view.paint.setStrokeWidth(1);


            // Frontier boxes appear only when X is volts and Y is amps; all are filled in
            // translucent grey first, then outlined in faint white in a second pass so no fill
            // covers an earlier outline.
            if ((transform.getSourceFunction() == SourceFunction.VOLTS) &&
                    (transform.getMeasureFunction() == SourceFunction.AMPS)) {
                this.view.paint.setColor(Color.rgb(80, 80, 80));
                this.view.paint.setAlpha(127);
                RectangleList boundingBoxes = this.view.dataSet.getFrontier();
                for (int b=0; b<boundingBoxes.size(); b++) {
                    Bounds box = (Bounds) boundingBoxes.get(b);
                    bounds.left = (int)transform.valueToXPixel(box.left);
                    bounds.right = (int)transform.valueToXPixel(box.right);
                    bounds.bottom = (int)transform.valueToYPixel(box.bottom);
                    bounds.top = (int)transform.valueToYPixel(box.top);
                    canvas.drawRect(bounds, this.view.paint);
                }
                this.view.paint.setColor(Color.WHITE);
                this.view.paint.setAlpha(80);
                this.view.paint.setStyle(Paint.Style.STROKE);
                for (int b=0; b<boundingBoxes.size(); b++) {
                    Bounds box = (Bounds) boundingBoxes.get(b);
                    bounds.left = (int)transform.valueToXPixel(box.left);
                    // An edge landing exactly on pixel 0 moves to -1, so the 1 px outline on that
                    // side falls just outside the canvas at the view border.
                    if (bounds.left == 0) {
                        bounds.left = -1;
                    }
                    bounds.right = (int)transform.valueToXPixel(box.right);
                    bounds.bottom = (int)transform.valueToYPixel(box.bottom);
                    bounds.top = (int)transform.valueToYPixel(box.top);
                    if (bounds.top == 0) {
                        bounds.top = -1;
                    }
                    canvas.drawRect(bounds, this.view.paint);
                }

                // Style goes back to FILL for later users of the shared Paint.
                this.view.paint.setStyle(Paint.Style.FILL);
            }

            // Restores a full-view clip so later drawing is not confined to the band.
            canvas.clipRect(0, 0, this.view.getWidth(), this.view.getHeight(), Region.Op.REPLACE);
        }
    }

    /**
     * Draws a cursor handle for each axis whose function equals track: a square slider on the
     * bottom edge for X, on the right edge for Y, each with a pointer triangle and, when the
     * Paint's stroke is wider than 2 px, a line across the plot. The caller's current Paint colour
     * is used.
     */
    public void drawCursor(Canvas canvas, float position, SourceFunction track, boolean refcursor) {
        if (enabled) {
            float cursorVal, cursorPt;
            float px, py, screenX;
            int direction;
            // Captured before drawing because the branches below set the stroke width to 2.
            boolean thick = (this.view.paint.getStrokeWidth() > 2);
            // A reference cursor goes through clampDelta and then takes the sign stored in
            // positiveDirection: a clamped value of 3 becomes -3 when positiveDirection is false.
            if (refcursor) {
                cursorVal = clampDelta(position, track);
                if (positiveDirection != (cursorVal > 0)) {
                    cursorVal = -cursorVal;
                }
            } else {
                cursorVal = position;
            }
            canvas.clipRect(0, top, this.view.getWidth(), top + height, Region.Op.REPLACE);
            if (transform.getSourceFunction() == track) {
                // The handle is pinned inside the view: off the right edge it sits at the width
                // with direction 1, off the left at 0 with direction -1, so the triangle can point
                // where the cursor went.
                cursorPt = transform.valueToXPixel(cursorVal);
                if (cursorPt > this.view.getWidth()) {
                    px = this.view.getWidth();
                    direction = 1;
                } else if (cursorPt < 0) {
                    px = 0;
                    direction = -1;
                } else {
                    px = cursorPt;
                    direction = 0;
                }
                // The handle is a sliderSize square resting on the view's bottom edge and centred
                // on px.
                py = this.view.getHeight();
                bounds.bottom = (int)py;
                bounds.top = (int)py - this.view.sliderSize;
                bounds.right = (int)px + this.view.sliderSize/2;
                bounds.left = (int)px - this.view.sliderSize/2;
                this.view.paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(bounds, this.view.paint);
                this.view.paint.setStyle(Paint.Style.FILL);
                // Vertical gradient from opaque grey at the handle's top to transparent white at
                // its bottom; the shader is cleared right after so later fills stay plain.
                LinearGradient fill = new LinearGradient(0, bounds.top,
                        0, bounds.bottom,
                        Color.argb(255, 80, 80, 80),
                        Color.argb(0, 255, 255, 255),
                        Shader.TileMode.CLAMP);
                this.view.paint.setShader(fill);
                canvas.drawRect(bounds, this.view.paint);
                this.view.paint.setShader(null);
                this.path.reset();
                // In range the triangle points up by pointerSize above the handle; when pinned it
                // points sideways to that edge at the handle's mid-height.
                if (0 == direction) {
                    this.path.moveTo(bounds.right, bounds.top);
                    this.path.lineTo(px, bounds.top - this.view.pointerSize);
                    this.path.lineTo(bounds.left, bounds.top);
                } else if (direction < 0) {
                    this.path.moveTo(bounds.right, bounds.top);
                    this.path.lineTo(0, bounds.top + this.view.sliderSize/2);
                    this.path.lineTo(bounds.right, bounds.bottom);
                } else {
                    this.path.moveTo(bounds.left, bounds.top);
                    this.path.lineTo(this.view.getWidth(), bounds.top + this.view.sliderSize/2);
                    this.path.lineTo(bounds.left, bounds.bottom);
                }

                this.path.close();
                canvas.drawPath(this.path, this.view.paint);
                if (thick) {
                    this.view.paint.setStrokeWidth(2);
                    // The line follows the unclamped position, so it is clipped away when off screen
                    canvas.drawLine(cursorPt, 0, cursorPt,
                            this.view.getHeight()-this.view.sliderSize, this.view.paint);
                    if (refcursor) {
                        // A reference cursor also gets a full-height line at the negated value, on
                        // the other side of zero.
                        px = transform.valueToXPixel(-cursorVal);
                        canvas.drawLine(px, 0, px, this.view.getHeight(), this.view.paint);
                    }
                }
            }

            if (transform.getMeasureFunction() == track) {
                screenX = this.view.getWidth();
                cursorPt = transform.valueToYPixel(cursorVal);
                py = cursorPt;
                // Clamped to the band: below it the handle sits at top + height with direction -1,
                // above it at top with direction 1.
                if (py > top+height) {
                    py = top+height;
                    direction = -1;
                } else {
                    direction = 0;
                }
                if (py < top) {
                    py = top;
                    direction = 1;
                }
                // The handle is a sliderSize square against the right edge, centred on py.
                bounds.bottom = (int)py + this.view.sliderSize/2;
                bounds.top = (int)py - this.view.sliderSize/2;
                bounds.right = (int)screenX;
                bounds.left = (int)screenX - this.view.sliderSize;
                this.view.paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(bounds, this.view.paint);
                this.view.paint.setStyle(Paint.Style.FILL);
                LinearGradient fill = new LinearGradient(0, bounds.top,
                        0, bounds.bottom,
                        Color.argb(255, 80, 80, 80),
                        Color.argb(0, 255, 255, 255),
                        Shader.TileMode.CLAMP);
                this.view.paint.setShader(fill);
                canvas.drawRect(bounds, this.view.paint);
                this.view.paint.setShader(null);
                this.path.reset();
                // In range the triangle points left by pointerSize; when clamped it points down to
                // the band bottom or up to the band top.
                if (0 == direction) {
                    this.path.moveTo(bounds.left, bounds.top);
                    this.path.lineTo(bounds.left - this.view.pointerSize, py);
                    this.path.lineTo(bounds.left, bounds.bottom);
                } else if (direction < 0) {
                    this.path.moveTo(bounds.left, bounds.top);
                    this.path.lineTo(bounds.left + this.view.sliderSize/2, top + height);
                    this.path.lineTo(bounds.right, bounds.top);
                } else {
                    this.path.moveTo(bounds.left, bounds.bottom);
                    this.path.lineTo(bounds.left + this.view.sliderSize/2, top);
                    this.path.lineTo(bounds.right, bounds.bottom);
                }

                this.path.close();
                canvas.drawPath(this.path, this.view.paint);
                if (thick) {
                    this.view.paint.setStrokeWidth(2);
                    // The line uses the unclamped pixel and stops at the handle's left side.
                    canvas.drawLine(0, cursorPt, screenX - this.view.sliderSize, cursorPt, this.view.paint);
                    if (refcursor) {
                        py = transform.valueToYPixel(-cursorVal);
                        canvas.drawLine(0, py, screenX, py, this.view.paint);
                    }
                }
            }
            // Returns to the full-view clip.
            canvas.clipRect(0, 0, this.view.getWidth(), this.view.getHeight(), Region.Op.REPLACE);
        }
    }

    // Mirrors a delta beyond the visible maximum when the visible range lies mostly below zero.
    private float clampDelta(float delta, SourceFunction track) {
        // The visible range comes from the matching axis's edges, the band top giving the Y
        // maximum. Example: visible -10 to 2 and delta 5 gives 5 > 2 and -10 + 2 < 0, so -5 comes
        // back. When track matches neither axis both limits stay 0 and delta is returned as is.
        float maxValue = 0;
        float minValue = 0;

        if (transform.getSourceFunction() == track) {
            maxValue = transform.xPixelToValue(this.view.getWidth());
            minValue = transform.xPixelToValue(0);
        } else if (transform.getMeasureFunction() == track){
            maxValue = transform.yPixelToValue(top);
            minValue = transform.yPixelToValue(top + height);
        }
        if ((delta > maxValue) && (minValue + maxValue < 0)) {
            return -delta;
        } else {
            return delta;
        }
    }

    /**
     * Hit-tests a tap against a cursor's handle with the same clamping as drawCursor. With
     * touchCursor set it also stores the clamped value's sign in positiveDirection for later
     * reference-cursor drawing. Returns false while disabled or when track matches neither axis.
     */
    public boolean isTouchingCursor(PointF tap, float position, SourceFunction track, boolean touchCursor) {
        float dragX, dragY;
        float cursorVal, cursorPt;
        if (enabled) {
            if (touchCursor) {
                cursorVal = clampDelta(position, track);
                this.positiveDirection = cursorVal > 0;
            } else {
                cursorVal = position;
            }
            if (transform.getSourceFunction() == track) {
                cursorPt = transform.valueToXPixel(cursorVal);
                if (cursorPt > this.view.getWidth()) {
                    cursorPt = this.view.getWidth();
                }
                if (cursorPt < 0) {
                    cursorPt = 0;
                }
                dragY = tap.y;
                dragX = cursorPt;
                // The X handle counts as touched within 75 px sideways of its clamped position and
                // within the bottom 150 px of the view.
                if ((Math.abs(dragX - tap.x) < 75) && (dragY > this.view.getHeight() - 150)) {
                    return true;
                }
            }
            if (transform.getMeasureFunction() == track) {
                cursorPt = transform.valueToYPixel(cursorVal);
                if (cursorPt > top + height) {
                    cursorPt = top + height;
                }
                if (cursorPt < top) {
                    cursorPt = top;
                }
                dragX = tap.x;
                dragY = cursorPt;
                // The Y handle counts as touched within 75 px vertically of its clamped position
                // and within the rightmost 150 px.
                if ((Math.abs(dragY - tap.y) < 75) && (dragX > this.view.getWidth() - 150)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Recomputes positiveDirection from the clamped delta without any hit test; zero counts as
     * negative.
     */
    public void setDirection(float delta, SourceFunction track) {
        delta = clampDelta(delta, track);
        this.positiveDirection = delta > 0;
    }

    /**
     * Records the values under the first touch point. The y value is NaN when the point is outside
     * the band, including exactly on its top or bottom pixel, which makes applyDragMove pan only
     * horizontally.
     */
    public void setDragStart(PointF pt) {
        if (!enabled) {
            this.dragStart = invalidPoint;
        } else {
            float x = transform.xPixelToValue(pt.x);
            float y;
            if ((pt.y > top) && (pt.y < top + height)) {
                y = transform.yPixelToValue(pt.y);
            } else {
                y = Float.NaN;
            }
            this.dragStart = new PointF(x, y);
        }
    }

    /**
     * Needs setDragStart first, since dragStart is null before that; each move passes the current
     * pixel and the stored start value to alignX, and to alignY unless the start y is NaN.
     */
    public void applyDragMove(PointF pt) {
        if (enabled) {
            transform.alignX(pt.x, dragStart.x);

            if (!Float.isNaN(dragStart.y)) {
                transform.alignY(pt.y, dragStart.y);
            }
        }
    }

    /**
     * Re-derives positiveDirection from ySelection's position and quantity, so ySelection must be
     * set before this call.
     */
    public void resetSelection() {
        this.setDirection(ySelection.position, ySelection.quantity);
    }

    /**
     * Both points are stored as values, and each axis is flagged for rescaling only when the
     * points are more than 75 px apart on it. If either point is outside the band, vertical
     * rescaling and Y alignment are both off. Flags are cleared first, so a disabled overlay keeps
     * none from an earlier drag.
     */
    public void beginDrag(PointF first, PointF second) {
        this.horizontalDrag = false;
        this.verticalDrag = false;
        this.dragInRange = true;
        if (enabled) {
            this.dragStart = new PointF(transform.xPixelToValue(first.x), transform.yPixelToValue(first.y));
            this.dragEnd = new PointF(transform.xPixelToValue(second.x), transform.yPixelToValue(second.y));
            if (Math.abs(first.x - second.x) > 75) {
                this.horizontalDrag = true;
            }
            if (Math.abs(first.y - second.y) > 75) {
                this.verticalDrag = true;
            }
            if (first.y < top || first.y >= (top + height) || second.y < top || second.y >= (top + height)) {
                this.dragInRange = false;
                this.verticalDrag = false;
            }
        }
    }

    /**
     * Rescales each flagged axis from the two current pixels and the two stored values, then
     * passes the first point's pixel and stored value to alignX, and to alignY when both points
     * started in the band.
     */
    public void continueDrag(PointF first, PointF second) {
        if (enabled) {
            if (this.horizontalDrag) {
                transform.setXScale(first.x, this.dragStart.x, second.x, this.dragEnd.x);
            }
            if (this.verticalDrag) {
                transform.setYScale(first.y, this.dragStart.y, second.y, this.dragEnd.y);
            }
            transform.alignX(first.x, this.dragStart.x);

            if (dragInRange) {
                transform.alignY(first.y, this.dragStart.y);
            }
        }
    }

    /**
     * Aligns a copy of the current ScaleMapper with the given pixel and value pairs, reads that
     * copy's visible corners over the band, and animates the live transform toward them, so the
     * live mapping only changes frame by frame.
     */
    private void animateToRange(float x1, float x2, float y1, float y2, AnimatorListenerAdapter listener) {
        if (enabled) {
            ScaleMapper end = new ScaleMapper(transform);
            end.alignX(x1, x2);

            end.alignY(y1, y2);
            PointF startBL = new PointF(end.xPixelToValue(0), end.yPixelToValue(top + height));
            PointF startTR = new PointF(end.xPixelToValue(this.view.getWidth()), end.yPixelToValue(top));
            PointPair endRect = new PointPair(startBL, startTR);
            startAnimation(endRect, listener);
        }
    }

    /**
     * Animates from the corners the live transform shows now, bottom-left at pixel 0 and the band
     * bottom, top-right at the view width and band top, to target. PointPairEvaluator interpolates
     * the pairs, CursorUpdateListener applies each frame, and the linear interpolator keeps an
     * even pace; the optional listener receives lifecycle callbacks.
     */
    void startAnimation(PointPair target, AnimatorListenerAdapter listener) {
        if (enabled) {
            PointF startBL = new PointF(transform.xPixelToValue(0), transform.yPixelToValue(top + height));
            PointF startTR = new PointF(transform.xPixelToValue(this.view.getWidth()), transform.yPixelToValue(top));
            PointPair startRect = new PointPair(startBL, startTR);
            ValueAnimator animator = ValueAnimator.ofObject(new PointPairEvaluator(), startRect, target);
            animator.addUpdateListener(new CursorUpdateListener(this));
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    /**
     * Takes the fling's travel as pos and its speed as velocity; a speed of 1000 or less on an
     * axis leaves that axis alone.
     */
    public void onFling(PointF pos, PointF velocity) {
        AnimatorListenerAdapter myListener;
        if (enabled) {
            // view.mode is a ChannelMode: TIME (3) flings the time axes, SINGLE and ALL the main plot.
            switch (this.view.mode) {
                case ChannelMode.TIME:
                    // TIME needs a leftward fling faster than 1000, with horizontal travel at
                    // least half the vertical. The view moves so the cursor value sits 100 px from
                    // the right edge, and the cursor is marked settled at the end.
                    if ((pos.x < 0) && (Math.abs(pos.x) >= Math.abs(pos.y) / 2) &&
                            (Math.abs(velocity.x) > 1000)) {
                        myListener = new CursorAnimationListener(this);
                        // The Y pair uses the value now at the band top, so the vertical range is
                        // asked to stay where it is.
                        animateToRange(this.view.getWidth() - 100, this.view.cursor.offset,
                                top, transform.yPixelToValue(top), myListener);
                    }
                    break;
                case ChannelMode.SINGLE:
                case ChannelMode.ALL:
                    // The main plot's offsets are compared with the view size, so here they act as
                    // pixel positions that snap to 0, half and full size.
                    float targetX = this.view.mainPlot.transform.getXOffset();
                    float targetY = this.view.mainPlot.transform.getYOffset();
                    // A leftward fling moves the X offset to the next stop below and a rightward
                    // one to the next stop above, with horizontal travel at least a quarter of
                    // vertical. With width 1000, 700 becomes 500 going left and 1000 going right;
                    // an offset at or beyond the last stop in that direction stays.
                    if (Math.abs(velocity.x) > 1000) {
                        if ((pos.x < 0) && (Math.abs(pos.x) >= Math.abs(pos.y) / 4)) {
                            if (targetX > this.view.getWidth()) {
                                targetX = this.view.getWidth();
                            } else if (targetX > this.view.getWidth() / 2) {
                                targetX = this.view.getWidth() / 2;
                            } else if (targetX > 0) {
                                targetX = 0;
                            }
                        } else if ((pos.x > 0) && (Math.abs(pos.x) >= Math.abs(pos.y) / 4)) {
                            if (targetX < 0) {
                                targetX = 0;
                            } else if (targetX < this.view.getWidth() / 2) {
                                targetX = this.view.getWidth() / 2;
                            } else if (targetX < this.view.getWidth()) {
                                targetX = this.view.getWidth();
                            }
                        }
                    }
                    // The same stepping applies vertically with the view height: a downward fling
                    // (positive y) steps up, so 300 becomes 500 when the height is 1000, and an
                    // upward fling steps down.
                    if (Math.abs(velocity.y) > 1000) {
                        if ((pos.y > 0) && (Math.abs(pos.y) >= Math.abs(pos.x) / 4)) {
                            if (targetY < 0) {
                                targetY = 0;
                            } else if (targetY < this.view.getHeight() / 2) {
                                targetY = this.view.getHeight() / 2;
                            } else if (targetY < this.view.getHeight()) {
                                targetY = this.view.getHeight();
                            }
                        } else if ((pos.y < 0) && (Math.abs(pos.y) > Math.abs(pos.x) / 4)) {
                            if (targetY > this.view.getHeight()) {
                                targetY = this.view.getHeight();
                            } else if (targetY > this.view.getHeight() / 2) {
                                targetY = this.view.getHeight() / 2;
                            } else if (targetY > 0) {
                                targetY = 0;
                            }
                        }
                    }
                    // Animates only when a snap changed a target; each target pixel is then paired
                    // with value 0 for its axis.
                    if ((targetX != this.view.mainPlot.transform.getXOffset()) ||
                            (targetY != this.view.mainPlot.transform.getYOffset())) {
                        animateToRange(targetX, 0, targetY, 0, null);
                    }
                    break;
            }
        }
    }

    /**
     * Activates the channel nearest a tap inside the band. Nothing happens while the view's
     * channel is hidden, when the first curve has no samples, or when the tap is outside the band.
     */
    public void onTap(PointF pos) {
        if (enabled) {
            if (!(this.view.stateReader.isHidden(this.view.channel))) {
                SampleCache curve = this.view.curves.get(0);
                if (curve.size() != 0) {
                    if ((pos.y >= top + height) || (pos.y < top)) {
                        return;
                    } else {
                        int bestChannel = -1;
                        // Starts at the squared view diagonal, so a layer's figure in result[0]
                        // must be smaller to count; result[1] carries its channel index, and a tie
                        // keeps the earlier layer.
                        int bestValue = this.view.getHeight() * this.view.getHeight() +
                                this.view.getWidth() * this.view.getWidth();
                        int[] result = new int[2];
                        for (TraceLayer layer : this.view.channels) {
                            layer.findNearest(pos, result);
                            if (result[0] < bestValue) {
                                bestValue = result[0];
                                bestChannel = result[1];
                            }
                        }
                        // With no layer below the starting figure, bestChannel stays -1 and
                        // nothing changes; otherwise the view redraws and the listener, if any,
                        // gets the new index.
                        if (bestChannel >= 0) {
                            this.view.activeIndex = bestChannel;
                                this.view.invalidate();
                                if (this.view.activateListener != null) {
                                    this.view.activateListener.onValueChanged(this.view.activeIndex);
                                }
                        }
                    }
                }
            }
        }
    }

    /**
     * Enabling or disabling also switches the ScaleMapper, and the flag gates drawing, hit tests
     * and the gesture handlers here.
     */
    public void enable() {
        transform.enable();
        enabled = true;
    }

    public void disable() {
        transform.disable();
        enabled = false;
    }

    @Override
    public boolean isVisible() {
        return this.enabled;
    }
}
