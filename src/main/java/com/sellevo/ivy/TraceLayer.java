/*
 * Draws one data series into the band of a CursorOverlay and finds the sample nearest a touch.
 * draw clips to the band and then picks a path by axes. A volts-against-amps band queries only the
 * viewport. Other bands take the time range of the data on screen and either draw single markers
 * or, when there are too many samples per spacing slot, draw bucket summaries as shaded rectangles
 * with a connecting marker line. findNearest follows the same paths and reports a squared pixel
 * distance and a sample index through a two-element array.
 */
package com.sellevo.ivy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.TypedValue;

import java.util.List;

public final class TraceLayer implements CanvasDrawable {
    final CurveView view;

    /**
     * Backing samples; draw does nothing while this or the band is null.
     */
    SampleCache set;
    int curveIndex;
    /**
     * Marker spacing in pixels; it sizes the dense-mode buckets, the viewport padding and the
     * density threshold.
     */
    float spacing;
    private int layerIndex;
    private boolean enabled;
    private CursorOverlay band;
    /**
     * Kept across frames so the density hysteresis in draw can keep the previous mode; findNearest
     * also reads it to choose its search path.
     */
    boolean dense;

    int color;

    public TraceLayer(CurveView view, int color) {
        this.view = view;
        set = null;
        curveIndex = -1;
        spacing = 8.0f;
        layerIndex = 0;
        enabled = true;
        band = null;
        dense = false;
        this.color = color;
    }

    public final void enable() {
        enabled = true;
    }

    public final void disable() {
        enabled = false;
    }

    @Override
    public final boolean isVisible() {
        return enabled;
    }

    public final int getColor() {
        return color;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (set != null && band != null) {
            // REPLACE discards any earlier clip so that drawing stays inside this band; the early
            // returns and the normal end set the clip back to the whole view.
            canvas.clipRect(0, band.top, view.getWidth(), band.top + band.height, Region.Op.REPLACE);

            view.paint.setColor(color);
            // Saved so the stroke width can be restored after the thicker dense and highlight
            // strokes.
            float normalSize = view.paint.getStrokeWidth();

            List<Sample> samples = null;

            // fast way to determine what to draw
            if (band.transform.getSourceFunction() == SourceFunction.VOLTS && band.transform.getMeasureFunction() == SourceFunction.AMPS) {
                float minVolts = band.transform.xPixelToValue(0);
                float maxVolts = band.transform.xPixelToValue(view.getWidth());
                float minAmps = band.transform.yPixelToValue(band.top + band.height);
                float maxAmps = band.transform.yPixelToValue(band.top);
                
                // Widens the query by spacing pixels expressed in values on each axis. Example: an
                // xScale of 4 pixels per volt and a spacing of 8 give 2 volts.
                float ptHalfWidth = (1.0f / band.transform.getXScale()) * spacing;
                float ptHalfHeight = (1.0f / band.transform.getYScale()) * spacing;
                samples = set.queryViewport(minVolts, minAmps, maxVolts, maxAmps, ptHalfWidth, ptHalfHeight);
                // This path always draws single markers.
                dense = false;
            } else {
                // Checked before sample 0 and the last sample are read below; the clip goes back to
                // the whole view first.
                if (set.size() == 0) {
                    canvas.clipRect(0, 0, view.getWidth(), view.getHeight(), Region.Op.REPLACE);
                    return;
                }

                // The drawn range is the screen's value range clamped to the first and last sample
                // times, so length covers only the on-screen width of actual data.
                float min = band.transform.xPixelToValue(0);

                if (set.getSample(0).time > min) {
                    min = set.getSample(0).time;
                }
                float max = band.transform.xPixelToValue(view.getWidth());
                if (set.getSample(set.size()-1).time < max) {
                    max = set.getSample(set.size()-1).time;
                }
                float pixelMin = band.transform.valueToXPixel(min);
                float pixelMax = band.transform.valueToXPixel(max);
                float length = pixelMax-pixelMin;

                // The value width of one pixel.
                float delta = 1.0f / band.transform.getXScale();
                int denseMargin = 8;
                
                int count = set.countIn(min, max);
                // Hysteresis on the persistent dense field stops flicker between modes. With
                // length 400 and spacing 8 (50 slots), dense mode starts once count reaches 102
                // and ends only when it drops to 93. Between those values the previous mode is
                // kept.
                if (!dense && count > denseMargin && (count/2) > (length/spacing)) {
                    dense = true;
                } else if (dense && ((count+denseMargin)/2) <= (length/spacing)) {
                    dense = false;
                }
                if (dense) {
                    // Each bucket spans spacing pixels of value. Example: an xScale of 2 and a
                    // spacing of 8 give a step of 4.
                    float step = delta * spacing;
                    List<Accumulator> summaries = set.getBuckets(min, max, step);
                    
                    if (summaries.size() == 0) { // no data, nothing to draw.
                        canvas.clipRect(0, 0, view.getWidth(), view.getHeight(), Region.Op.REPLACE);
                        return;
                    }
                    
                    // accumulator columns for the band's top, bottom and marker
                    int mainHi, mainLo, bandDv;
                    // A volts measure axis reads prefix-sum columns 4 to 6, and any other axis
                    // reads columns 0 to 3. The first two bound the shaded rectangle and the third
                    // places the marker.
                    if (band.transform.getMeasureFunction() == SourceFunction.VOLTS) {
                        mainHi = 5;
                        mainLo = 4;
                        bandDv = 6;
                    } else {
                        mainHi = 1;
                        mainLo = 0;
                        bandDv = 3;
                    }
                    
                    // then it makes sense to draw the data in "dense mode"
                    view.paint.setColor(color);
                    view.paint.setStyle(Paint.Style.FILL);
    
                    // draw the summaries
                    int alpha = 127;
                    view.paint.setAlpha(alpha); 
    
                    RectF rect = new RectF();
                    PointF dv = new PointF();
                    dense = true;
                    PointF lastDv = new PointF(Float.NaN, Float.NaN);
                    view.paint.setStrokeWidth(4);
                    // Bucket 0 is skipped by the loop and only seeds lastX with its right edge.
                    Accumulator oldest = summaries.get(0);
                    float lastX = band.transform.valueToXPixel((float) oldest.getMax());      
                    for (int i = 1; i < summaries.size(); ++i) {
                        Accumulator summary = summaries.get(i);
                        view.paint.setAlpha(alpha);
                        
                        // Each bucket draws as a half-transparent rectangle that spans its time
                        // range across and its two prefix-sum levels up and down, followed by an
                        // opaque marker at its centre.
                        rect.left = band.transform.valueToXPixel((float) summary.getMin());
                        rect.right = band.transform.valueToXPixel((float) summary.getMax());
                        rect.top = band.transform.valueToYPixel((float) summary.getPrefixSum(mainHi));
                        rect.bottom = band.transform.valueToYPixel((float) summary.getPrefixSum(mainLo));
                        canvas.drawRect(rect, view.paint);
                        
                        view.paint.setAlpha(255);
                        dv.y = band.transform.valueToYPixel((float) summary.getPrefixSum(bandDv));
                        dv.x = band.transform.valueToXPixel((float)(summary.getMax()+summary.getMin())/2);
                        
                        // Markers join only when this bucket starts within 1.5 spacings plus one
                        // pixel of the previous bucket's end, so gaps in the data break the line.
                        // Example: a spacing of 8 joins gaps under 13 pixels.
                        boolean connect = Math.abs(rect.left-lastX) < (spacing*1.5)+1.0;
                        drawMarker(canvas, dv, lastDv, connect);
                        lastX = rect.right;
                    }
    
                    // restore color
                    view.paint.setColor(color);
                    view.paint.setAlpha(255);
                    view.paint.setStrokeWidth(normalSize);
                }

                // Samples are fetched in dense mode too, because the active-sample highlight below
                // runs only when samples is non-null.
                samples = set.getSamplesBetween(min, max);
            }
            if (samples != null) {
                if (!dense) {
                    PointF lastDv = new PointF(Float.NaN, Float.NaN);
                    view.paint.setStrokeWidth(2);
                    
                    // draw the history
                    Sample[] history = set.getHistory();
                    PointF dv = new PointF();
                    // Lines join the markers only on a seconds axis; other axes draw unconnected
                    // points.
                    boolean connect = band.transform.getSourceFunction() == SourceFunction.SECONDS;
                    if (history != null) {
                        for (int i = 0; i < history.length; ++i) {
                            // History alpha rises with the index. Example: a limit of 10 gives 25,
                            // then 51, and so on up to 255 for the tenth entry.
                            float alpha = 255f*(i+1)/set.getHistoryLimit();
                            view.paint.setAlpha((int) alpha);
                            dv.x = band.transform.measureX(history[i]);
                            dv.y = band.transform.measureY(history[i]);
                            drawMarker(canvas, dv, lastDv, connect);
                        }
                    }
                    view.paint.setAlpha(255);
                    
                    // lastDv carries over from the history loop, so the first current sample joins
                    // the last history marker.
                    for (Sample datum : samples) {
                        dv.x = band.transform.measureX(datum);
                        dv.y = band.transform.measureY(datum);
                        drawMarker(canvas, dv, lastDv, connect);
                    }
                }
                
                // The active sample, when its index lies within the set, gets a filled circle in
                // the trace color with a black outline. Fill, color and stroke are restored
                // afterwards.
                if (view.activeIndex >= 0 && view.activeIndex < set.size()) {
                    float sx = band.transform.measureX(set.getSample(view.activeIndex));
                    float sy = band.transform.measureY(set.getSample(view.activeIndex));
                    canvas.drawCircle(sx, sy, 15, view.paint);
                    view.paint.setColor(Color.BLACK);
                    view.paint.setStyle(Paint.Style.STROKE);
                    view.paint.setStrokeWidth(2);
                    canvas.drawCircle(sx, sy, 15, view.paint);

                    view.paint.setColor(color);
                    view.paint.setStyle(Paint.Style.FILL);
                    view.paint.setStrokeWidth(normalSize);
                }
                
                // The shared paint is left set to the grid background color.
                view.paint.setColor(view.getResources().getColor(R.color.GridBackgroundDull));
                canvas.clipRect(0, 0, view.getWidth(), view.getHeight(), Region.Op.REPLACE);
            }
        }
    }
    
    private void drawMarker(Canvas canvas, PointF point, PointF last, boolean joinLines) {
        float x = point.x;
        float y = point.y;
        
        // A NaN point is skipped without updating last, so the next valid point still joins the
        // one before the gap.
        if (Float.isNaN(x) || Float.isNaN(y)) {
            return;
        }
        
        // Dense mode draws only the connecting lines, with no circles.
        if (!dense) {
            canvas.drawCircle(x, y, 6, view.paint);
        }
        if (joinLines
                && !Float.isNaN(last.x) 
                && !Float.isNaN(last.y)) {
            canvas.drawLine(x, y, last.x, last.y, view.paint);
        }
        
        last.x = x;
        last.y = y;
    }
    
    // the distance comparisons start from NaN, so the first candidate always wins
    final void findNearest(PointF cp, int[] result) {
        float bestd = Float.NaN;
        Sample best = null;
        result[0] = Integer.MAX_VALUE;
        result[1] = -1;
        if (enabled) {
            // The volts path searches a box 10 millimetres each way around the touch. Pixel y
            // grows downward, so cp.y+d gives the lower amps bound.
            if (band.transform.getSourceFunction() == SourceFunction.VOLTS) {
                float d = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10, view.getResources().getDisplayMetrics());
                float leftV = band.transform.xPixelToValue(cp.x-d);
                float rightV = band.transform.xPixelToValue(cp.x+d);
                float loA = band.transform.yPixelToValue(cp.y+d);
                float hiA = band.transform.yPixelToValue(cp.y-d);
                
                float ptHalfWidth = (1.0f / band.transform.getXScale());
                float ptHalfHeight = (1.0f / band.transform.getYScale());
                for (Sample datum : set.queryViewport(leftV, loA, rightV, hiA, ptHalfWidth, ptHalfHeight)) {
                    // Points on this path are placed by value on x and by index on y.
                    float vx = band.transform.valueToXPixel(datum.value);
                    float vy = band.transform.valueToYPixel(datum.index);
                    
                    float dx = cp.x - vx;
                    float d0 = dx*dx;
    
                    dx = cp.y - vy;
                    d0 += dx*dx;
                    if (!(d0 > bestd)) {
                        bestd = d0;
                        best = datum;
                    }
                }
            } else if (dense) {
                // The loop narrows while the aggregate's size exceeds limit, which starts at
                // spacing divided by xScale, truncated to int, and is 100 after the first round.
                int limit = (int) (spacing / band.transform.getXScale());
                Accumulator source = set.getAggregate(band.transform.xPixelToValue(0),
                                  band.transform.xPixelToValue(view.getWidth()));
                // No aggregate for the visible range leaves the result at its defaults.
                if (source == null) {
                    return;
                }
                // narrow down to the closest bucket until it is small enough
                while (source.size() > limit) {
                    float min = (float) source.getMin();
                    float max = (float) source.getMax();
                    // Each round splits the current range into about 100 buckets and keeps the one
                    // whose centre is closest to the touch, measured to the nearer of its two
                    // prefix-sum levels.
                    float delta = (max - min) / 100;
                    // Reset each round so that buckets are compared only within that round.
                    bestd = Float.NaN;
                    Accumulator accumulator = source;
                    for (Accumulator a : set.getBuckets(min, max, delta)) {
                        float vx = band.transform.valueToXPixel((float) ((a.getMin()+a.getMax())/2.0));
                        float vy, vy2;
                        if (band.transform.getMeasureFunction() == SourceFunction.AMPS) {
                            vy = band.transform.valueToYPixel((float) a.getPrefixSum(0));
                            vy2 =  band.transform.valueToYPixel((float) a.getPrefixSum(1));
                        } else {
                            vy = band.transform.valueToYPixel((float) a.getPrefixSum(4));
                            vy2 =  band.transform.valueToYPixel((float) a.getPrefixSum(5));
                        }
                        float d0 = (cp.x - vx)*(cp.x - vx) + (cp.y - vy)*(cp.y - vy);
                        d0 = Math.min(d0, (cp.x - vx)*(cp.x - vx) + (cp.y - vy2)*(cp.y - vy2));
                        if (!(d0 > bestd)) {
                            bestd = d0;
                            accumulator = a;
                        }
                    }
                    source = accumulator;
                    limit = 100;
                }
                float oldest = (float) source.getMin();
                float newest = (float) source.getMax();
                // If no sample comes as close as that bucket distance, best stays null and the
                // result keeps its defaults.
                best = null;
                // the search continues from the best bucket distance
                for (Sample datum : set.getSamplesBetween(oldest, newest)) {
                    float vx = band.transform.valueToXPixel(datum.time);
                    float vy;
                    if (band.transform.getMeasureFunction() == SourceFunction.AMPS) {
                        vy = band.transform.valueToYPixel(datum.index);
                    } else {
                        vy = band.transform.valueToYPixel(datum.value);
                    }
                    
                    float dx = cp.x - vx;
                    float d0 = dx*dx;
    
                    dx = cp.y - vy;
                    d0 += dx*dx;
                    if (!(d0 > bestd)) {
                        bestd = d0;
                        best = datum;
                    }
                }
                
                
            } else {
                // The sparse path scans every sample in the visible x range, placing each one by
                // time, and by index or value depending on the measure axis.
                float oldest = band.transform.xPixelToValue(0);
                float newest = band.transform.xPixelToValue(view.getWidth());
                best = null;
                bestd = Float.NaN;
                for (Sample datum : set.getSamplesBetween(oldest, newest)) {
                    float vx = band.transform.valueToXPixel(datum.time);
                    float vy;
                    if (band.transform.getMeasureFunction() == SourceFunction.AMPS) {
                        vy = band.transform.valueToYPixel(datum.index);
                    } else {
                        vy = band.transform.valueToYPixel(datum.value);
                    }
                    
                    float dx = cp.x - vx;
                    float d0 = dx*dx;
    
                    dx = cp.y - vy;
                    d0 += dx*dx;
                    if (!(d0 > bestd)) {
                        bestd = d0;
                        best = datum;
                    }
                }
            }
            if (best != null) {
                result[0] = (int) bestd;
                // The index is looked up from the sample's time, not taken from its place in the
                // query.
                result[1] = set.indexForTime(best.time);
            }
        }
    }

    public final void setBand(CursorOverlay band) {
        this.band = band;
    }

    @Override
    public final void setLayer(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    @Override
    public final int getLayer() {
        return layerIndex;
    }
}
