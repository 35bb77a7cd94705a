/*
 * Keeps two separate lists, one of drawables and one of touchable items, so an item that is both
 * drawn and touched must be added to each. Both paths sort a copy at use, so layer changes take
 * effect on the next frame or touch. onTouchEvent fixes one captured item at ACTION_DOWN and
 * routes the rest of the gesture to it. It tracks slop, pinch state and velocity so that ACTION_UP
 * can choose between a tap, a fling or nothing.
 */
package com.sellevo.ivy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A view drawn by layers. Visible layers are drawn in ascending layer order, ties in the order
 * added. A touch goes to the topmost visible touchable whose hitTest passes (highest layer, then
 * last added), which keeps the gesture until the last finger is up: press, drag, pinch start and
 * move (no drag after a pinch), release, then tap or fling.
 */
public class CanvasView extends View {
    /** Shared by all layers; FILL with a stroke of 2 or less, as drawCursor reads more as pressed. */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final ArrayList<CanvasDrawable> layers = new ArrayList<CanvasDrawable>();
    final ArrayList<CanvasItem> touchLayers = new ArrayList<CanvasItem>();

    /**
     * The item that received ACTION_DOWN; while it is null, the rest of the gesture is ignored.
     */
    private CanvasItem captured;
    /**
     * Cleared only by releaseTracker at the end of a gesture, so it stays set even when the
     * fingers drop back to one.
     */
    private boolean pinching;
    /**
     * Set once the first finger strays beyond the touch slop from down; a moved gesture is never a
     * tap.
     */
    private boolean moved;
    /**
     * Position of the first finger at ACTION_DOWN, used for the slop test and for the fling delta.
     */
    private final PointF down = new PointF();
    private VelocityTracker velocityTracker;

    /**
     * Compares the layers rather than subtracting them, so extreme int values cannot overflow the
     * result.
     */
    private static final Comparator<CanvasDrawable> BY_LAYER = new Comparator<CanvasDrawable>() {
        @Override
        public int compare(CanvasDrawable a, CanvasDrawable b) {
            return a.getLayer() < b.getLayer() ? -1 : (a.getLayer() == b.getLayer() ? 0 : 1);
        }
    };

    public CanvasView(Context context) {
        super(context);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the number; callers must invalidate the view to see the new drawing order.
     */
    public void setLayerOrder(CanvasDrawable drawable, int layer) {
        drawable.setLayer(layer);
    }

    public void addDrawable(CanvasDrawable drawable) {
        layers.add(drawable);
    }

    public void addTouchable(CanvasItem item) {
        touchLayers.add(item);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Collections.sort is stable, so equal layers keep the order they were added in.
        ArrayList<CanvasDrawable> ordered = new ArrayList<CanvasDrawable>(layers);
        Collections.sort(ordered, BY_LAYER);
        for (CanvasDrawable d : ordered) {
            if (d.isVisible()) {
                d.draw(canvas);
            }
        }
    }

    /**
     * Sorts a copy in ascending order and walks it backwards, so the highest layer wins and,
     * within a layer, the item added last. For example, A (layer 1), B (layer 2) and C (layer 2),
     * added in that order, are tried as C, B, A.
     */
    private CanvasItem findTarget(PointF p) {
        ArrayList<CanvasItem> ordered = new ArrayList<CanvasItem>(touchLayers);
        Collections.sort(ordered, BY_LAYER);
        for (int i = ordered.size() - 1; i >= 0; i--) {
            CanvasItem item = ordered.get(i);
            if (item.isVisible() && item.hitTest(p)) {
                return item;
            }
        }
        return null;
    }

    private static PointF pointAt(MotionEvent e, int index) {
        return new PointF(e.getX(index), e.getY(index));
    }

    /** Starts (or restarts) a pinch on the first two fingers other than the one skipped. */
    private void startPinch(MotionEvent e, int skip) {
        int first = -1;
        // With pointers 0, 1 and 2 and skip 0, the pinch starts on 1 and 2. With fewer than two
        // kept pointers nothing is called and pinching keeps its old value.
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            if (first < 0) {
                first = i;
            } else {
                pinching = true;
                captured.onPinchStart(pointAt(e, first), pointAt(e, i));
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            PointF p = pointAt(e, 0);
            captured = findTarget(p);
            pinching = false;
            moved = false;
            down.set(p.x, p.y);
            // A tracker left over from an unfinished gesture is recycled before a new one is
            // obtained.
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(e);
            // Returning false on an empty spot makes the framework stop sending this gesture here;
            // the tracker stays allocated until the next down.
            if (captured == null) {
                return false;
            }
            captured.onPress(p);
            invalidate();
            return true;
        }
        if (captured == null) {
            return false;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(e);
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startPinch(e, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted finger is still in this event; pinch on with the two that remain.
                if (e.getPointerCount() > 2) {
                    startPinch(e, e.getActionIndex());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching) {
                    if (e.getPointerCount() >= 2) {
                        // Pinch moves always use the first two pointers in the event, which are
                        // not necessarily the two passed to onPinchStart.
                        captured.onPinchMove(pointAt(e, 0), pointAt(e, 1));
                    }
                } else {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(e.getX() - down.x) > slop || Math.abs(e.getY() - down.y) > slop) {
                        moved = true;
                    }
                    // Drag is sent on every move, even while the finger is still within the slop.
                    captured.onDrag(pointAt(e, 0));
                }
                break;
            case MotionEvent.ACTION_UP: {
                // captured is cleared before the handlers run, so any events before the next
                // ACTION_DOWN are dropped.
                CanvasItem item = captured;
                captured = null;
                item.onRelease();
                PointF p = pointAt(e, 0);
                // A tap needs neither a pinch nor movement beyond the slop. A moved single-finger
                // gesture becomes a fling only if a velocity component exceeds the system minimum;
                // otherwise nothing follows the release.
                if (!pinching && !moved) {
                    item.onTap(p);
                } else if (!pinching && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    PointF velocity = new PointF(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                    int minimum = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
                    if (Math.abs(velocity.x) > minimum || Math.abs(velocity.y) > minimum) {
                        // The delta is the up position minus the down position, so it spans the
                        // whole gesture.
                        item.onFling(new PointF(p.x - down.x, p.y - down.y), velocity);
                    }
                }
                releaseTracker();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                captured.onRelease();
                captured = null;
                releaseTracker();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Ends the tracking state of a gesture; it is called after up and cancel, but not after a down
     * that hit nothing.
     */
    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        pinching = false;
    }
}
