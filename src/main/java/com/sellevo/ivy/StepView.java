/*
 * A number line with three draggable points (start, middle and stop) that movePoint keeps at four
 * equal steps apart. Values map to pixels through scale and offset, which rescale and setRange
 * derive from the points or from a given range. animateTo moves the visible range with an animator
 * and remembers the previous range, so flushAnimation can go back to it. showTip works out where a
 * tutorial overlay should point for each tour style.
 */
package com.sellevo.ivy;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

public class StepView extends CanvasView {
	String unitLabel = "V";
	/**
	 * Pixels per unit; offset is the pixel at which value 0 sits.
	 */
	float scale = 20.0f;
	float offset = 0.0f;
	PointControlDrawer startPoint = new PointControlDrawer(this, ChannelColors.getColor(4));
	PointControlDrawer stopPoint = new PointControlDrawer(this, ChannelColors.getColor(0));
	PointControlDrawer midPoint = new PointControlDrawer(this, ChannelColors.getColor(3));
	LabelDrawer stepLabels;
	/**
	 * Distance between neighbouring points; stop is start plus four of these.
	 */
	float pointSpacing;
	float maxValue = 0.0f;
	/**
	 * Visible range before the last animateTo, as the value at the left edge (x) and at the right
	 * edge (y); null when there is nothing to go back to.
	 */
	StepValue pendingAnimation = null;
	Rect bounds = new Rect();
	NumberLineDrawer stepScale;

	public StepView(Context context) {
        super(context);
        initView();
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StepView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initView();
    }

	/**
	 * Example with scale 20 and offset 0: value 1.5 sits at pixel 30, and toValue(30) gives 1.5
	 * back.
	 */
	final float toPixelX(float value) {
		return scale * value + offset;
	}

	final float toValue(float pixels) {
		return (pixels - offset) / scale;
	}

	/**
	 * There are three cases. Dragging the middle sets the spacing to its distance from start and
	 * puts stop four spacings out; start 0 with middle at 1.5 gives stop 6. Dragging stop puts the
	 * middle a quarter of the way; stop at 8 gives spacing 2 and middle 2. Anything else,
	 * including middle or stop moved below the minimum spacing, treats the value as the new start
	 * and places the others by the old spacing.
	 */
	public final void movePoint(PointControlDrawer point, float desiredValue) {
		// Keep four equal intervals between start and stop, respecting the minimum interval size
		float constrained = pointSpacing;
		float newStart = startPoint.value;
		float newStop;
		if (point == midPoint &&
				(desiredValue - startPoint.value) >= (stepScale.minorSpacing * midPoint.scale)) {
			constrained = desiredValue - startPoint.value;
			newStop = newStart + (constrained * 4.0f);
		} else if (point == stopPoint &&
				(desiredValue - startPoint.value) >= (stepScale.minorSpacing * stopPoint.scale)) {
			newStart = startPoint.value;
			constrained = (desiredValue - newStart) / 4.0f;
			newStop = desiredValue;
			desiredValue = newStart + constrained;
		} else {
			newStart = desiredValue;
			newStop = newStart + (4 * constrained);
			desiredValue += constrained;
		}

		// A stop outside plus or minus maxValue rejects the whole move, leaving all three points
		// and the spacing unchanged.
		if (newStop < -maxValue || newStop > maxValue) {
			return;
		}

		pointSpacing = constrained;
		startPoint.setValue(newStart);
		midPoint.setValue(desiredValue);
		stopPoint.setValue(newStop);
	}

    /**
     * Starting points 0, 1 and 5 give a spacing of 1, taken from middle minus start.
     */
    private void initView() {
        stepLabels = new LabelDrawer(this);
        stepScale = new NumberLineDrawer(this);
        addDrawable(stepLabels);
        addDrawable(stepScale);
        addDrawable(startPoint);
        addDrawable(stopPoint);
        addDrawable(midPoint);
        startPoint.setLayer(4);
        stopPoint.setLayer(3);
        midPoint.setLayer(1);
        addTouchable(stepScale);
        addTouchable(startPoint);
        addTouchable(stopPoint);
        addTouchable(midPoint);
        startPoint.setValue(0.0f);
        stopPoint.setValue(5.0f);
        midPoint.setValue(1.0f);
		midPoint.scale = 0.25f;
		pointSpacing = midPoint.value - startPoint.value;

        // The layout listener runs once the view has been laid out, when its width is known.
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new StepViewLayoutListener(this, this));
   	}

    /**
     * Fits start to stop into two thirds of the width, leaving a quarter of the range spare on
     * each side, but never zooms out past showing plus or minus maxValue. Example: width 600,
     * start 0, stop 4, max 10 gives minScale 30, scale 100 and offset 100, so the view spans -1 to
     * 5.
     */
    public final void rescale() {
        float minScale = getWidth() / (maxValue * 2.0f);
        float range = Math.abs(stopPoint.value - startPoint.value);
        scale = getWidth() / (range * 1.5f);
        if (scale < minScale) {
            scale = minScale;
        }
        float minVisValue = startPoint.value;
        if (stopPoint.value < minVisValue) {
            minVisValue = stopPoint.value;
        }
        float minVisPixel = (minVisValue - (range * 0.25f)) * scale;
        offset = -minVisPixel;
        stepScale.clampOffset();
    }

	/**
	 * The local maxValue is the larger point, not the field. The view animates only when a point
	 * is off screen, and then frames both points with a quarter-range margin.
	 */
	public final void keepInView() {
		float range = Math.abs(stopPoint.value - startPoint.value);
		float minValue = Math.min(startPoint.value, stopPoint.value);
		float maxValue = Math.max(startPoint.value, stopPoint.value);
		if (minValue < toValue(0.0f) || maxValue > toValue(getWidth())) {
			animateTo(minValue - (range * 0.25f), maxValue + (range * 0.25f));
		}
	}

	/**
	 * Goes back to the range saved by the last animateTo. The null is set after animateTo, which
	 * stores a new pending range, so a second flush does nothing.
	 */
	public final void flushAnimation() {
		if (pendingAnimation != null) {
			animateTo(pendingAnimation.x, pendingAnimation.y);
			pendingAnimation = null;
		}
	}

	/**
	 * The start StepValue also serves as the saved range; the evaluator interpolates both edges
	 * linearly, and the update listener receives each step.
	 */
	private void animateTo(float minValue, float maxValue) {
		pendingAnimation = new StepValue(this);
		pendingAnimation.x = toValue(0.0f);
		pendingAnimation.y = toValue(getWidth());
		StepValue endValue = new StepValue(this);
		endValue.x = minValue;
		endValue.y = maxValue;

		ValueAnimator animator = ValueAnimator.ofObject(new StepValueEvaluator(this), pendingAnimation, endValue);
		animator.addUpdateListener(new StepViewAnimatorListener(this));
		animator.setInterpolator(new LinearInterpolator());
		animator.start();
	}

	/**
	 * Maps minValue to pixel 0 and maxValue to the right edge unless that zooms past plus or minus
	 * maxValue. Example: width 600 and range 2 to 8 give scale 100 and offset -200.
	 */
	public final void setRange(float minValue, float maxValue) {
		float minScale = getWidth() / (this.maxValue * 2.0f);
		float range = maxValue - minValue;
		scale = getWidth() / range;
		if (scale < minScale) {
			scale = minScale;
		}

		float minPixel = minValue * scale;
		offset = -minPixel;

		stepScale.clampOffset();
		stepScale.updateTickSpacing();
		invalidate();
	}

    public void setMax(float max) {
        maxValue = max;
    }

	public float getStart() {
		return startPoint.value;
	}

	public float getStop() {
		return stopPoint.value;
	}

	/**
	 * Start, three inner points and stop.
	 */
	public int getCount() {
		return 5;
	}

	/**
	 * The value is written before movePoint, so it stays even when movePoint rejects the move for
	 * a stop beyond the maximum.
	 */
	public void setStart(float startVoltage) {
		startPoint.value = startVoltage;
		movePoint(startPoint, startVoltage);
		rescale();
	}

	/**
	 * If stop lies less than the minimum spacing above start, movePoint takes its fallback path
	 * and moves start to stopVoltage.
	 */
	public void setStop(float stopVoltage) {
		stopPoint.value = stopVoltage;
		movePoint(stopPoint, stopVoltage);
		rescale();
	}

    /**
     * Sets the points without movePoint, so no range check applies; start 0 and stop 8 give
     * spacing 2 and middle 2. Major tick spacing is cleared before rescale.
     */
    public final void configure(float start, float stop, float max, String unit) {
        startPoint.value = start;
        stopPoint.value = stop;
        pointSpacing = (stop - start) / 4.0f;
        midPoint.setValue(start + pointSpacing);
        maxValue = max;
        unitLabel = unit;
        stepScale.majorSpacing = 0.0f;
        rescale();
        invalidate();
	}

	/**
	 * Finds a window position and size for the overlay highlight of the given tour style, then
	 * clamps the position to the visible display frame. A style that maps to no case returns with
	 * the overlay unchanged.
	 */
	public final void showTip(int mode, String tutorialString, com.github.amlcurran.showcaseview.ShowcaseView tutorialOverlay) {
		int[] windowLocation = new int[2];
		getLocationInWindow(windowLocation);

		int pointSize = getResources().getDimensionPixelOffset(R.dimen.step_point_control_draw);
		int x;
		int y;
		float dotWidth;
		float dotHeight;

		// Tour styles are int constants starting at 1, hence the minus one.
		switch (TourStyleSwitchMap.modeMap[mode - 1]) {
			case 1:
				// Whole view
				x = windowLocation[0] + (getWidth() / 2);
				y = windowLocation[1] + (getHeight() / 2);
				dotWidth = getWidth();
				dotHeight = getResources().getDimensionPixelOffset(R.dimen.step_point_control_draw);
				break;

			case 2:
				// Start point
				x = windowLocation[0] + (int) toPixelX(startPoint.value);
				y = windowLocation[1] + (getHeight() / 2);
				// Integer arithmetic: a 30-pixel point gives a 40-pixel-wide highlight.
				dotWidth = pointSize * 4 / 3;
				dotHeight = pointSize;
				break;

			case 3:
				// Step (middle) point
				x = windowLocation[0] + (int) toPixelX(midPoint.value);
				y = windowLocation[1] + (getHeight() / 2);
				dotWidth = pointSize * 4 / 3;
				dotHeight = pointSize;
				break;

			case 4:
				// Stop point
				x = windowLocation[0] + (int) toPixelX(stopPoint.value);
				y = windowLocation[1] + (getHeight() / 2);
				dotWidth = pointSize * 4 / 3;
				dotHeight = pointSize;
				break;

			case 5:
				// Calculated step labels
				int textSize = getResources().getDimensionPixelOffset(R.dimen.step_label_y);

				// Centre between the first label's left edge and the last label's right edge.
				x = windowLocation[0] + (int) (stepLabels.getLabelX(0) + stepLabels.getLabelX(4) + stepLabels.widths[4]) / 2;
				y = (int) (windowLocation[1] + ((getHeight() / 2) - textSize - (stepLabels.maxHeight / 2.0f)));
				dotWidth = stepLabels.getLabelX(4) - stepLabels.getLabelX(0);
				dotHeight = stepLabels.maxHeight;
				break;

			default:
				return;
		}

		Rect displayRect = new Rect();
		getWindowVisibleDisplayFrame(displayRect);

		// Clamping keeps the highlight on screen when a point has scrolled outside it.
		if (x < displayRect.left) {
			x = displayRect.left;
		}
		else if (x > displayRect.right) {
			x = displayRect.right;
		}

		if (y > displayRect.bottom) {
			y = displayRect.bottom;
		}
		else if (y < displayRect.top) {
			y = displayRect.top;
		}

		com.github.amlcurran.showcaseview.targets.PointTarget target = new com.github.amlcurran.showcaseview.targets.PointTarget(x, y);
		target.setHeight(dotHeight);
		target.setWidth(dotWidth);

		tutorialOverlay.setShowcase(target, true, "", tutorialString);
	}
}
