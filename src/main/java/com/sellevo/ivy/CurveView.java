/*
 * Draws sample caches as coloured traces over three coordinate overlays: a volts-against-amps main
 * plot filling the view, and two seconds-based plots sharing the height, volts above and amps
 * below. setupChannels must run before anything else, because it creates the five traces and five
 * caches, registers the cursor, level, limit and legend layers for drawing and touch, and selects
 * the volts function. setMode then chooses which traces are enabled, which overlay each uses and
 * which cache each reads, and syncCurves applies that pairing. addPoint feeds samples and moves
 * the cursor, layoutPlots sizes the overlays from dataSet's bounds, and saveCurves and
 * restoreCurves swap the whole cache vector out and back.
 */
package com.sellevo.ivy;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Vector;

public class CurveView extends CanvasView implements SourceModel {
    /**
     * Passed to stateReader in positionLabel. setChannel only stores it and does not redraw.
     */
    int channel = 0;
    public int mode = ChannelMode.SINGLE;

    SourceStateReader stateReader = null;
    /**
     * Both vectors are created by setupChannels with five entries each, so every method that walks
     * them must run after it.
     */
    Vector<SampleCache> curves;
    Vector<TraceLayer> channels;
    private final int pointLimit = 100;
    /**
     * Its getBounds result sets the overlay extents in layoutPlots and the viewport of each fresh
     * cache in saveCurves.
     */
    RectangleList dataSet = new RectangleList();
    CursorOverlay mainPlot = new CursorOverlay(this, new ScaleMapper(SourceFunction.VOLTS, SourceFunction.AMPS));
    CursorOverlay secondsVoltsPlot = new CursorOverlay(this, new ScaleMapper(SourceFunction.SECONDS, SourceFunction.VOLTS));
    CursorOverlay secondsAmpsPlot = new CursorOverlay(this, new ScaleMapper(SourceFunction.SECONDS, SourceFunction.AMPS));
    PanLayer cursor = new PanLayer(this);
    ValueListener activateListener = null;
    /**
     * Position of the newest sample in cache 0, set by addPoint; -1 means there is no active
     * sample.
     */
    int activeIndex = -1;
    private int savedActiveIndex = -1;
    LimitLayer levelVMarker = new LimitLayer(this, SourceFunction.VOLTS);
    LimitLayer levelIMarker = new LimitLayer(this, SourceFunction.AMPS);
    LimitLayer activeLevel = levelVMarker;
    FadingLimitLayer limitVMarker = new FadingLimitLayer(this, SourceFunction.VOLTS);
    FadingLimitLayer limitIMarker = new FadingLimitLayer(this, SourceFunction.AMPS);
    FadingLimitLayer activeLimit = limitIMarker;
    private LegendLayer legend = new LegendLayer(this);
    /**
     * Holds the caches moved aside by saveCurves until restoreCurves puts them back.
     */
    Vector savedCurves;
    private boolean interactive = true;
    Vector<LevelVListener> dragListeners = new Vector<LevelVListener>(0);
    Vector<LevelIListener> tapListeners = new Vector<LevelIListener>(0);
    Vector<LimitVListener> releaseListeners = new Vector<LimitVListener>(0);
    Vector<LimitIListener> resizeListeners = new Vector<LimitIListener>(0);
    SourceFunction function = SourceFunction.VOLTS;
    /**
     * Both pixel sizes are read in each constructor and reused as margins in layoutPlots and as
     * the callout size in positionLabel. getDimensionPixelSize rounds the value, while
     * getDimensionPixelOffset truncates it.
     */
    final int sliderSize;
    final int pointerSize;

    public void setChannel(int ch) {
        channel = ch;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Stops recording on every cache before rewiring. Only a switch into or out of ALL clears the
     * caches and activeIndex, so going from SINGLE to TIME keeps the recorded samples and going
     * from SINGLE to ALL drops them. The SINGLE and TIME cases address traces 3 and 4, so this
     * relies on the five traces built by setupChannels. An unknown mode is still stored, but every
     * cache is left stopped and no trace changes.
     */
    public void setMode(int newMode) {
        for (SampleCache c : curves) {
            c.stopRecording();
        }
        if (newMode == ChannelMode.ALL || mode == ChannelMode.ALL) {
            for (SampleCache c : curves) {
                c.clear();
            }
            activeIndex = -1;
        }
        mode = newMode;
        switch (newMode) {
            case ChannelMode.SINGLE:
                cursor.setMode(ChannelMode.SINGLE);
                for (int i = 0; i < channels.size(); i++) {
                    channels.get(i).disable();
                }
                // In SINGLE only trace 3 draws, on the main plot, reading cache 0, which is the
                // only cache recording.
                channels.get(3).setBand(mainPlot);
                channels.get(3).curveIndex = 0;
                curves.get(0).startRecording();
                channels.get(3).enable();
                invalidate();
                break;

            case ChannelMode.ALL:
                cursor.setMode(ChannelMode.SINGLE);
                for (int i = 0; i < channels.size(); i++) {
                    // In ALL trace i reads cache i, so all five caches record and all five traces
                    // draw on the main plot.
                    channels.get(i).setBand(mainPlot);
                    channels.get(i).curveIndex = i;
                    curves.get(i).startRecording();
                    channels.get(i).enable();
                }
                invalidate();
                break;

            case ChannelMode.TIME:
                cursor.setMode(ChannelMode.TIME);
                for (int j = 0; j < channels.size(); j++) {
                    channels.get(j).disable();
                }
                // In TIME traces 3 and 4 both read cache 0: trace 3 shows it on the seconds-volts
                // plot and trace 4 on the seconds-amps plot. Each plot's y grid takes its trace's
                // colour.
                TraceLayer ch = channels.get(3);
                ch.enable();
                ch.curveIndex = 0;
                ch.setBand(secondsVoltsPlot);
                secondsVoltsPlot.transform.yGridColor = ch.color;
                ch = channels.get(4);
                ch.enable();
                ch.curveIndex = 0;
                ch.setBand(secondsAmpsPlot);
                secondsAmpsPlot.transform.yGridColor = ch.color;
                curves.get(0).startRecording();
                invalidate();
                break;
        }
        // Runs after every selection change so each trace's set points at the cache its
        // selection names.
        syncCurves();
    }

    public CurveView(Context context) {
        super(context);
        sliderSize = getResources().getDimensionPixelSize(R.dimen.slider_size);
        pointerSize = getResources().getDimensionPixelOffset(R.dimen.pointer_size);
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sliderSize = getResources().getDimensionPixelSize(R.dimen.slider_size);
        pointerSize = getResources().getDimensionPixelOffset(R.dimen.pointer_size);
    }

    /**
     * The first argument is the amps span and the second the volts span. setRange(2, 10) gives the
     * main plot an x span of 10 and a y span of 2, gives the volts plot a y span of 10 and the
     * amps plot a y span of 2. Both seconds plots get the fixed x span 1.0E-6.
     */
    public final void setRange(float i, float v) {
        mainPlot.transform.setXSpan(v);
        mainPlot.transform.setYSpan(i);
        secondsVoltsPlot.transform.setXSpan(1.0E-6f);
        secondsVoltsPlot.transform.setYSpan(v);
        secondsAmpsPlot.transform.setXSpan(1.0E-6f);
        secondsAmpsPlot.transform.setYSpan(i);

    }

    public final void layoutPlots() {
        Bounds currentBounds = dataSet.getBounds();
        RectangleList list = dataSet;
        float xmax  = Float.NEGATIVE_INFINITY;
        float ymax = Float.NEGATIVE_INFINITY;
        float xmin  = Float.POSITIVE_INFINITY;
        float ymin = Float.POSITIVE_INFINITY;
        // Collects the largest left and bottom and the smallest right and top across dataSet
        // entries. With an empty list they stay at negative and positive infinity.
        for (int i = 0; i < list.size(); i++) {
            if (((Bounds) list.get(i)).left > xmax) xmax = ((Bounds) list.get(i)).left;
            if (((Bounds) list.get(i)).bottom > ymax) ymax = ((Bounds) list.get(i)).bottom;
            if (((Bounds) list.get(i)).right < xmin) xmin = ((Bounds) list.get(i)).right;
            if (((Bounds) list.get(i)).top < ymin) ymin = ((Bounds) list.get(i)).top;
        }
        Bounds overlap = new Bounds(xmax, ymax, xmin, ymin);

        // The main plot fills the whole view; x runs from the dataSet bounds' left to right and y
        // from bottom to top.
        mainPlot.transform.setWidth(getWidth());
        mainPlot.transform.setHeight(getHeight());
        mainPlot.transform.setTop(0.0f);
        mainPlot.transform.setXMax(currentBounds.right);
        mainPlot.transform.setXMin(currentBounds.left);
        mainPlot.transform.setYMax(currentBounds.top);
        mainPlot.transform.setYMin(currentBounds.bottom);
        // The last four arguments are pixel amounts built from the slider and pointer sizes. With
        // sliderSize 40 and pointerSize 20 they come to 40, 70, 40 and 40.
        mainPlot.transform.setRange(0.0f, overlap.right, overlap.top, sliderSize / 2 + 20, sliderSize + pointerSize + 10, sliderSize / 2 + 20, sliderSize / 2 + 20);
        mainPlot.top = 0;
        mainPlot.height = getHeight();
        mainPlot.xSelection = activeLevel;
        mainPlot.ySelection = activeLimit;
        mainPlot.enable();
        cursor.setOffset(0.0f);


        // The seconds-volts plot takes the top half. Its y axis uses the bounds' left and right,
        // because volts lie on the main plot's x axis.
        secondsVoltsPlot.transform.setWidth(getWidth());
        secondsVoltsPlot.transform.setHeight(getHeight() / 2);
        secondsVoltsPlot.transform.setTop(0.0f);
        secondsVoltsPlot.transform.setXMax(1.0f);
        secondsVoltsPlot.transform.setXMin(-7.0f);
        secondsVoltsPlot.transform.setYMax(currentBounds.right);
        secondsVoltsPlot.transform.setYMin(currentBounds.left);
        secondsVoltsPlot.transform.setRange(-10.0f, 0.0f, overlap.right, 0 ,sliderSize / 2 + 10, 100,sliderSize + 10);
        secondsVoltsPlot.top = 0;
        secondsVoltsPlot.height = getHeight() / 2;
        secondsVoltsPlot.xSelection = levelVMarker;
        secondsVoltsPlot.ySelection = limitVMarker;

        // The seconds-amps plot starts at half height and uses the bounds' bottom and top. Integer
        // halving with a height of 801 gives two 400-pixel plots, with the lower one starting at
        // 400.
        secondsAmpsPlot.transform.setWidth(getWidth());
        secondsAmpsPlot.transform.setHeight(getHeight() / 2);
        secondsAmpsPlot.transform.setTop(getHeight() / 2);
        secondsAmpsPlot.transform.setXMax(1.0f);
        secondsAmpsPlot.transform.setXMin(-7.0f);
        secondsAmpsPlot.transform.setYMax(currentBounds.top);
        secondsAmpsPlot.transform.setYMin(currentBounds.bottom);
        secondsAmpsPlot.transform.setRange(-10.0f, 0.0f, overlap.top, 0 ,sliderSize / 2 + 10, 100,sliderSize + 10);
        secondsAmpsPlot.top = getHeight() / 2;
        secondsAmpsPlot.height = getHeight() / 2;
        secondsAmpsPlot.xSelection = levelIMarker;
        secondsAmpsPlot.ySelection = limitIMarker;
        // Every cache gets the same viewport as the main plot and has history enabled.
        for (SampleCache c : curves){
            c.setViewport(currentBounds.left, currentBounds.bottom, currentBounds.right, currentBounds.top);
            c.enableHistory();
        }

        invalidate();
    }

    public void setOnActivateIndex(ValueListener listener) {
        activateListener = listener;
    }

    public void setOnClickLegendListener(View.OnClickListener listener) {
        legend.setClickListener(listener);
    }

    public final void setupChannels(boolean interactive) {
        this.interactive = interactive;
        layers.clear();
        curves = new Vector(0);
        channels = new Vector(0);
        for (int i = 0; i < 5; i++) {
            channels.add(new TraceLayer(this, ChannelColors.getColor(i)));
            curves.add(new SampleCache(interactive));
            channels.get(i).set = curves.get(i);
            layers.add(channels.get(i));
            setLayerOrder(channels.get(i), 2);
        }

        curves.get(0).startRecording();
        layers.add(cursor);
        touchLayers.add(cursor);
        layers.add(levelVMarker);
        touchLayers.add(levelVMarker);
        setLayerOrder(levelVMarker, 5);

        layers.add(levelIMarker);
        touchLayers.add(levelIMarker);
        setLayerOrder(levelIMarker, 5);

        layers.add(limitVMarker);
        touchLayers.add(limitVMarker);
        setLayerOrder(limitVMarker, 4);

        layers.add(limitIMarker);
        touchLayers.add(limitIMarker);
        setLayerOrder(limitIMarker, 4);

        layers.add(legend);
        touchLayers.add(legend);
        setLayerOrder(legend, 5);

        setFunction(SourceFunction.VOLTS);
        getViewTreeObserver().addOnGlobalLayoutListener(new CurveLayoutListener(this, this));
    }

    /**
     * Appends the sample to the cache at index. The third value is treated as time: it moves the
     * cursor and sets the left edge of both seconds plots.
     */
    public final void addPoint(int index, float x, float y, float v) {
        SampleCache curve = curves.get(index);
        curve.addSample(new Sample(x, y, v));
        // The left edge is the first sample's time when the cache holds exactly 1000 samples;
        // otherwise it is v - 10 when v is below 10, and 0 when it is not. For example, v = 3
        // gives -7, and v = 15 with 500 samples gives 0.
        float x1 = 0.0f;
        if (curve.size() == 1000) {
            x1 = curve.getSample(0).time;
        } else if (v - 10.0f < 0.0f){
            x1 = v - 10.0f;
        }
        secondsVoltsPlot.transform.setXMin(x1);
        secondsAmpsPlot.transform.setXMin(x1);
        // activeIndex always follows cache 0, whichever index received the sample.
        activeIndex = curves.get(0).size() - 1;
        cursor.setOffset(v);
        invalidate();
    }

    /**
     * Moves the live caches into savedCurves and installs the same number of empty caches,
     * viewported to dataSet's bounds, so the traces draw blank until restoreCurves runs. Each call
     * overwrites savedCurves.
     */
    public final void saveCurves() {
        savedCurves = curves;
        curves = new Vector(0);
        savedActiveIndex = activeIndex;
        Bounds b = this.dataSet.getBounds();
        for (int i = 0; i < savedCurves.size(); i++) {
            SampleCache c = new SampleCache(interactive);
            c.setViewport(b.left, b.bottom, b.right, b.top);
            curves.add(c);
        }
        syncCurves();
        activeIndex = -1;
        invalidate();
    }

    /**
     * Needs an earlier saveCurves call; until then savedCurves is null and curves would become
     * null.
     */
    public final void restoreCurves() {
        curves = savedCurves;
        syncCurves();
        activeIndex = savedActiveIndex;
        invalidate();
    }

    /**
     * Empties every cache and clears the active sample.
     */
    public final void reset() {
        for (SampleCache c : curves) {
            c.clear();
        }
        activeIndex = -1;
        invalidate();
    }

    /**
     * Gathers the minimum and maximum points of every visible trace's cache into a scratch cache,
     * then takes that cache's overall extremes. index serves as x and value as y.
     */
    public final void fitBounds() {
        SampleCache c;
        SampleCache extremes = new SampleCache(true);
        for (TraceLayer ch : channels) {
            c = ch.set;
            if (ch.isVisible() && c != null) {
                extremes.addSample(c.getMinPoint());
                extremes.addSample(c.getMaxPoint());
            }
        }
        Sample minP = extremes.getMinPoint();
        Sample maxP = extremes.getMaxPoint();
        float xmin = minP.index;
        float xmax = maxP.index;
        // A positive span is padded by a quarter on each side: indexes 2 to 6 have a diff of 4 and
        // become 1 to 7. A zero span is left unpadded.
        if (minP.index < maxP.index) {
            float diff = maxP.index - minP.index;
            xmin = minP.index - 0.25f * diff;
            xmax = maxP.index + 0.25f * diff;
        }
        float ymin = minP.value;
        float ymax = maxP.value;
        if (minP.value < maxP.value) {
            float diff = maxP.value - minP.value;
            ymin = minP.value - 0.25f * diff;
            ymax = maxP.value + 0.25f * diff;
        }
        // The cursor animates only when both extremes carry a time that is not NaN.
        if (!Float.isNaN(minP.time) && !Float.isNaN(maxP.time)) {
            Sample minS = new Sample(xmin, ymin, minP.time);
            Sample maxS = new Sample(xmax, ymax, maxP.time);
            cursor.animateTo(minS, maxS);
        }
    }

    public final void setLevelI(float value) {
        levelIMarker.setPosition(value);
        invalidate();
    }

    public final void addTapListener(LevelIListener listener) {
        tapListeners.add(listener);
    }

    public final void setLevelV(float value) {
        levelVMarker.setPosition(value);
        invalidate();
    }

    public final void addDragListener(LevelVListener listener) {
        dragListeners.add(listener);
    }

    /**
     * The position is always updated, but the marker is shown only while the view is on screen;
     * setLimitV follows the same rule.
     */
    public final void setLimitI(float value) {
        limitIMarker.setPosition(value);
        if (this.isShown()) {
            limitIMarker.show();
        }
        invalidate();
    }

    public final void addResizeListener(LimitIListener listener) {
        resizeListeners.add(listener);
    }

    public final void setLimitV(float value) {
        limitVMarker.setPosition(value);
        if (this.isShown()) {
            limitVMarker.show();
        }
        invalidate();
    }

    public final void addReleaseListener(LimitVListener listener) {
        releaseListeners.add(listener);
    }

    /**
     * Both limit markers end up disabled in each branch; only the active level marker is enabled.
     * The main plot's selections are then pointed at the new pair.
     */
    public final void setFunction(SourceFunction function) {
        this.function = function;
        switch (function) {
            case VOLTS:
                levelIMarker.enabled = false;
                activeLevel = levelVMarker;
                levelVMarker.enabled = true;
                activeLimit = limitIMarker;
                limitIMarker.enabled = false;
                limitVMarker.enabled = false;
                break;

            default:
                activeLevel = levelIMarker;
                levelIMarker.enabled = true;
                activeLimit = limitVMarker;
                limitIMarker.enabled = false;
                limitVMarker.enabled = false;
                levelVMarker.enabled = false;
                break;
        }
        mainPlot.ySelection = activeLimit;
        mainPlot.xSelection = activeLevel;
        invalidate();
    }

    public SourceFunction getFunction() {
        return function;
    }

    /**
     * The legend is placed at the offsets given by the legend_offset dimensions and becomes
     * visible.
     */
    public final void setLegend(String[] items, int[] colors) {
        legend.layout(items, colors, getResources().getDimensionPixelOffset(R.dimen.legend_offset_x), getResources().getDimensionPixelOffset(R.dimen.legend_offset_y));
        legend.visible = true;
        invalidate();
    }

    public void setStateReader(SourceStateReader stateReader) {
        this.stateReader = stateReader;
    }

    private void syncCurves() {
        for (TraceLayer ch : channels) {
            // A negative curveIndex detaches the trace from every cache.
            if (ch.curveIndex >= 0) {
                ch.set = curves.get(ch.curveIndex);
            } else {
                ch.set = null;
            }
        }
    }

    /**
     * Places the callout over the level marker, the limit marker or the legend. Positions are
     * converted to screen coordinates, clamped to the relevant half plot, then to the view. An
     * unknown style returns without showing anything. The main-plot branches read stateReader, so
     * setStateReader must have been called.
     */
    public final void positionLabel(int style, String text, com.github.amlcurran.showcaseview.ShowcaseView callout) {
        // coord receives the view's screen position, and every x and y below is offset by it.
        int[] coord = new int[2];
        int x = 0;
        int y = 0;
        getLocationOnScreen(coord);
        CursorOverlay top = null;
        float width = 0.0f;
        float height = 0.0f;
        switch (style) {
            case TourStyle.SOURCE_SLIDER:
                // On the main plot, volts puts the level on the x axis, so the callout sits at
                // that x on the bottom slider strip; otherwise it sits at that y on the right-hand
                // strip. This branch asks stateReader, while the seconds-plot branch uses
                // getFunction().
                if (mainPlot.isVisible()) {
                    if (stateReader.getFunction(channel) == SourceFunction.VOLTS) {
                        x = coord[0] + (int) mainPlot.transform.valueToXPixel(activeLevel.position);
                        y = coord[1] + this.getHeight() - sliderSize / 2;
                    } else {
                        x = coord[0] + this.getWidth() - sliderSize / 2;
                        y = coord[1] + (int) mainPlot.transform.valueToYPixel(activeLevel.position);
                    }
                } else {
                    if (this.getFunction() == SourceFunction.VOLTS) {
                        top = secondsVoltsPlot;
                    } else {
                        top = secondsAmpsPlot;
                    }
                    x = coord[0] + this.getWidth() - sliderSize / 2;
                    y = coord[1] + (int) top.transform.valueToYPixel(activeLevel.position);
                }
                width = sliderSize + pointerSize;
                height = sliderSize + pointerSize;
                break;

            case TourStyle.LIMIT_SLIDER:
                if (mainPlot.isVisible()) {
                    if (stateReader.getFunction(channel) == SourceFunction.VOLTS) {
                        x = coord[0] + this.getWidth() - sliderSize / 2;
                        y = coord[1] + (int) mainPlot.transform.valueToYPixel(activeLimit.position);
                    } else {
                        x = coord[0] + (int) mainPlot.transform.valueToXPixel(activeLimit.position);
                        y = coord[1] + this.getHeight() - sliderSize / 2;
                    }
                } else {
                    // The limit callout goes on the plot of the opposite quantity: AMPS selects
                    // the seconds-volts plot.
                    if (this.getFunction() == SourceFunction.AMPS) {
                        top = secondsVoltsPlot;
                    } else {
                        top = secondsAmpsPlot;
                    }
                    x = coord[0] + this.getWidth() - sliderSize / 2;
                    y = coord[1] + (int) top.transform.valueToYPixel(activeLimit.position);
                }
                width = sliderSize + pointerSize;
                height = sliderSize + pointerSize;
                break;

            case TourStyle.STEP:
                RectF box = legend.bounds;
                // Centres the callout on the legend's box and sizes it to the box.
                x = coord[0] + (int) box.left + Math.abs((int) (box.right - box.left)) / 2;
                y = coord[1] + (int) box.top + Math.abs((int) (box.bottom - box.top)) / 2;
                width = box.right - box.left;
                height = box.bottom - box.top;
                break;

            default:
                return;
        }
        // Only the seconds-plot branches set top, so only they are clamped to their half. With
        // coord[1] = 100, top = 400 and height = 400, a y of 950 becomes 900.
        if (top != null) {
            if (y < coord[1] + top.top) {
                y = coord[1] + top.top;
            } else if (y > coord[1] + top.top + top.height) {
                y = coord[1] + top.top + top.height;
            }
        }
        Rect canvasRect = new Rect();
        this.getDrawingRect(canvasRect);
        if (x < coord[0] + canvasRect.left) {
            x = coord[0] + canvasRect.left;
        } else if (x > coord[0] + canvasRect.right) {
            x = coord[0] + canvasRect.right;
        }
        if (y > coord[1] + canvasRect.bottom) {
            y = coord[1] + canvasRect.bottom;
        } else if (y < coord[1] + canvasRect.top) {
            y = coord[1] + canvasRect.top;
        }
        com.github.amlcurran.showcaseview.targets.PointTarget anchor = new com.github.amlcurran.showcaseview.targets.PointTarget(x, y);
        anchor.setWidth(width);
        anchor.setHeight(height);
        callout.setShowcase(anchor, true, "", text);
    }

}
