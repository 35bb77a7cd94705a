package com.sellevo.ivy;

/**
 * Maps values to pixels: x pixel = xScale * value + xOffset and y pixel = -yScale * value +
 * yOffset, so larger y values sit higher. width is the x pixel extent, and top to top + height
 * bounds the y axis.
 */
public final class ScaleMapper {

    private final SourceFunction sourceFunction;

    private final SourceFunction measureFunction;

    private float top;

    private float height;

    private float width;

    private float xScale;

    private float yScale;

    private float xOffset;

    private float yOffset;

    private float xMax;

    private float yMax;

    private float xMin;

    private float yMin;

    private float xSpan;

    private float ySpan;

    private float xTickStep;

    private float yTickStep;

    private final float maxSlopeLimit = 20.0f;

    private boolean enabled = false;

    public int yGridColor = -1;

    public int xGridColor = -1;

    /**
     * Copies the functions, grid colors, scales, offsets, limits and spans. top, height, width, the
     * tick steps and enabled are not copied, so the copy starts disabled.
     */
    public ScaleMapper(ScaleMapper other) {
        this.sourceFunction = other.sourceFunction;
        this.measureFunction = other.measureFunction;
        this.yGridColor = other.yGridColor;
        this.xGridColor = other.xGridColor;
        this.xScale = other.xScale;
        this.yScale = other.yScale;
        this.xOffset = other.xOffset;
        this.yOffset = other.yOffset;
        this.xMax = other.xMax;
        this.yMax = other.yMax;
        this.xMin = other.xMin;
        this.yMin = other.yMin;
        this.xSpan = other.xSpan;
        this.ySpan = other.ySpan;
    }

    public ScaleMapper(SourceFunction sourceFunction, SourceFunction measureFunction) {
        this.sourceFunction = sourceFunction;
        this.measureFunction = measureFunction;
    }

    public final SourceFunction getSourceFunction() {
        return sourceFunction;
    }

    public final SourceFunction getMeasureFunction() {
        return measureFunction;
    }

    public final void enable() {
        enabled = true;
    }

    public final void disable() {
        enabled = false;
    }

    public final float getXScale() {
        return xScale;
    }

    public final float getYScale() {
        return yScale;
    }

    public final float getXOffset() {
        return xOffset;
    }

    public final float getYOffset() {
        return yOffset;
    }

    public final void setTop(float top) {
        this.top = top;
    }

    public final void setHeight(float height) {
        this.height = height;
    }

    public final void setWidth(float width) {
        this.width = width;
    }

    public final void setXMax(float xMax) {
        this.xMax = xMax;
    }

    public final void setXMin(float xMin) {
        this.xMin = xMin;
    }

    public final void setYMax(float yMax) {
        this.yMax = yMax;
    }

    public final void setYMin(float yMin) {
        this.yMin = yMin;
    }

    public final void setXSpan(float xSpan) {
        this.xSpan = xSpan;
    }

    public final void setYSpan(float ySpan) {
        this.ySpan = ySpan;
    }

    public final float getXTickStep() {
        return xTickStep;
    }

    public final float getYTickStep() {
        return yTickStep;
    }

    public final float yPixelToValue(float pixel) {
        return (pixel - yOffset) / -yScale;
    }

    public final float valueToYPixel(float value) {
        return -yScale * value + yOffset;
    }

    public final float xPixelToValue(float pixel) {
        return (pixel - xOffset) / xScale;
    }

    public final float valueToXPixel(float value) {
        return xScale * value + xOffset;
    }

    /**
     * Puts value at pixel, then closes any gap at an edge. If xMax would fall short of width,
     * xMax is pinned there; otherwise, if xMin would land right of 0, xMin is pinned to 0.
     * Example: xScale 2, width 100, xMin 0, xMax 100; alignX(10, 50) gives offset -90, so xMax
     * lands at 110, xMin at -90, and no clamp applies.
     */
    public final void alignX(float pixel, float value) {
        xOffset = pixel - xScale * value;
        if (valueToXPixel(xMax) < width) {
            xOffset = width - xScale * xMax;
        } else if (valueToXPixel(xMin) > 0.0f) {
            xOffset = -xScale * xMin;
        }
    }

    /**
     * Puts value at pixel, then pins yMin to top + height or yMax to top if the range would leave
     * a gap at that edge.
     */
    public final void alignY(float pixel, float value) {
        yOffset = yScale * value + pixel;
        if (valueToYPixel(yMin) < top + height) {
            yOffset = top + height + yScale * yMin;
        } else if (valueToYPixel(yMax) > top) {
            yOffset = top + yScale * yMax;
        }
    }

    /**
     * delta is the visible value span across pixels 0 to width. Example: delta 12 gives magnitude
     * 10 and factor 1.2, then step 5 with factor 2.4, then step 2. delta must be positive, or the
     * step comes out 0 or NaN.
     */
    private void computeXTickStep() {
        float delta = xPixelToValue(width) - xPixelToValue(0.0f);
        float magnitude = (float) java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log10(delta)));
        float baseStep = magnitude;
        float factor = delta / baseStep;
        if (factor < 4.0f) {
            baseStep = magnitude / 2.0f;
            factor = delta / baseStep;
        }

        if (factor < 4.0f) {
            baseStep = magnitude / 5.0f;
        }

        xTickStep = baseStep;
    }

    /**
     * The floor stops xMin to xMax from filling fewer than width pixels. The ceiling is applied
     * last, so it wins when it is lower than the floor. Equal x1 and x2 give an infinite slope,
     * which the ceiling caps.
     */
    public final void setXScale(float y1, float x1, float y2, float x2) {
        xScale = (y1 - y2) / (x1 - x2);
        float floor = width / (xMax - xMin);
        if (xScale < floor) {
            xScale = floor;
        }
        float ceiling = maxSlopeLimit / xSpan;
        if (xScale > ceiling) {
            xScale = ceiling;
        }
        computeXTickStep();
    }

    /**
     * Same rule as the x step, but at least 5 ticks are required instead of 4.
     */
    private void computeYTickStep() {
        float delta = yPixelToValue(top) - yPixelToValue(top + height);
        float magnitude = (float) java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log10(delta)));
        float baseStep = magnitude;
        float factor = delta / baseStep;
        if (factor < 5.0f) {
            baseStep = magnitude / 2.0f;
            factor = delta / baseStep;
        }
        if (factor < 5.0f) {
            baseStep = magnitude / 5.0f;
        }
        yTickStep = baseStep;
    }

    public final void setYScale(float y1, float x1, float y2, float x2) {
        // Same clamps as setXScale, with the slope negated.
        yScale = -(y1 - y2) / (x1 - x2);
        float floor = height / (yMax - yMin);
        if (yScale < floor) {
            yScale = floor;
        }
        float ceiling = maxSlopeLimit / ySpan;
        if (yScale > ceiling) {
            yScale = ceiling;
        }
        computeYTickStep();
    }

    /**
     * Returns NaN when disabled or for a function with no case. SECONDS falls into default, which
     * only breaks.
     */
    public final float measureX(Sample sample) {
        float result = Float.NaN;
        if (enabled) {
            switch (sourceFunction) {
                case VOLTS:
                    result = valueToXPixel(sample.value);
                    break;
                case AMPS:
                    result = valueToXPixel(sample.index);
                    break;
                case SECONDS:
                    result = valueToXPixel(sample.time);
                default:
                    break;
            }
        }
        return result;
    }

    public final float measureY(Sample sample) {
        float result = Float.NaN;
        if (enabled) {
            switch (measureFunction) {
                case VOLTS:
                    result = valueToYPixel(sample.value);
                    break;
                case AMPS:
                    result = valueToYPixel(sample.index);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * After clipping, the first point's x and y become the horizontal left and right values, and
     * the second point's become the vertical bottom and top.
     */
    public final void setRange(float bottomVal, float leftVal, float rightVal, float negCh1,
                               float negCh2, float posCh1, float posCh2) {
        AxisPoint bottomPoint = new AxisPoint(bottomVal, leftVal);
        AxisPoint topPoint = new AxisPoint(0.0f, rightVal);
        bottomPoint.clipTo(negCh1, posCh1, width);
        topPoint.clipTo(negCh2, posCh2, height);
        setScaleBounds(bottomPoint.x, topPoint.x, bottomPoint.y, topPoint.y);
    }

    public final void setScaleBounds(float leftVal, float bottomVal, float rightVal, float topVal) {
        float xFloor = width / (xMax - xMin);
        float yFloor = height / (yMax - yMin);
        // NaN, such as 0/0, falls back to the full-range floor.
        xScale = width / (rightVal - leftVal);
        if (xScale < xFloor || Float.isNaN(xScale)) {
            xScale = xFloor;
        }
        // Only a pixel difference is used, so the old xOffset cancels and the step can be computed
        // before the new offset is set.
        computeXTickStep();
        // This offset places leftVal at pixel 0.
        float xOffTrans = -leftVal * xScale;
        if (xScale * xMax + xOffTrans < width) {
            xOffset = width - xScale * xMax;
        } else if (xScale * xMin + xOffTrans > 0.0f) {
            xOffset = -xScale * xMin;
        } else {
            xOffset = xOffTrans;
        }
        yScale = height / (topVal - bottomVal);
        if (yScale < yFloor || Float.isNaN(yScale)) {
            yScale = yFloor;
        }
        computeYTickStep();
        // Together with top, this places topVal at the top edge.
        float yOffTrans = yScale * topVal;
        if (-yScale * yMin + yOffTrans < height) {
            yOffset = top + height + yScale * yMin;
        } else if (-yScale * yMax + yOffTrans > 0.0f) {
            yOffset = top + yScale * yMax;
        } else {
            yOffset = yOffTrans + top;
        }
    }

}
