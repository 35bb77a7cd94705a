/*
 * Robolectric tests that start IvyActivity in simulation mode and drive the first channel's
 * CurveView with synthetic touches, menu clicks and direct draws. Setup waits for the graph's
 * layout and draws it once before any test converts between values and pixels through the main
 * plot's ScaleMapper. Tests then compare plot state, the simulated instrument's state and what a
 * RecordingCanvas captures.
 */
package com.sellevo.ivy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawing framework: the simulated main screen's graph and panel. */
@RunWith(RobolectricTestRunner.class)
public class GraphTest {

    private IvyActivity activity;
    private CurveView graph;
    private ScaleMapper main;

    @Before
    public void simulate() throws InterruptedException {
        // IoMode 3 is the same extra the connect screen sends for its simulation button.
        activity = Robolectric.buildActivity(IvyActivity.class, new Intent().putExtra("IoMode", 3)).setup().get();
        graph = activity.channelViews[0].graph;
        main = graph.mainPlot.transform;
        TestSupport.waitUntil("the graph's layout", () -> graph.getHeight() > 0);
        graph.draw(new Canvas());
    }

    /** Sends one touch event; xy holds each finger's x and y. */
    private static void touch(View view, int action, float... xy) {
        // Finger count is half the varargs, so (x, y) is one finger and (x1, y1, x2, y2) two; an
        // odd trailing value is ignored.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the values after the coords are meta state 0,
        // button state 0, x and y precision 1, device id 0, edge flags 0, the touchscreen source
        // and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void draggingTheLevelCursorSetsTheValueUnderTheFinger() {
        // Starts at the x pixel of value 0 and 10 pixels above the bottom edge; the expected value
        // is read before the drag moves anything.
        float x = main.valueToXPixel(0), y = graph.getHeight() - 10;
        float expected = main.xPixelToValue(x + 100);
        touch(graph, MotionEvent.ACTION_DOWN, x, y);
        touch(graph, MotionEvent.ACTION_MOVE, x + 100, y);
        touch(graph, MotionEvent.ACTION_UP, x + 100, y);
        assertEquals(expected, activity.instrument.getStateReader().getLevelV(0), 1e-5f);
        assertEquals(expected, graph.levelVMarker.position, 1e-5f);
    }

    @Test
    public void pinchKeepsTheValuesUnderTheFingers() {
        // Two fingers 100 pixels apart at a third of the width spread to 200 apart, 50 each way,
        // so the x scale halves; the values first under them must stay under the moved fingers.
        float y = graph.getHeight() / 2, a = graph.getWidth() / 3, b = a + 100;
        float va = main.xPixelToValue(a), vb = main.xPixelToValue(b);
        touch(graph, MotionEvent.ACTION_DOWN, a, y);
        // Pointer index 1 is shifted into the action's index bits to mark the second finger going
        // down, and later going up.
        touch(graph, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, y, b, y);
        touch(graph, MotionEvent.ACTION_MOVE, a - 50, y, b + 50, y);
        touch(graph, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a - 50, y, b + 50, y);
        touch(graph, MotionEvent.ACTION_UP, a - 50, y);
        assertEquals(va, main.xPixelToValue(a - 50), 1e-4f);
        assertEquals(vb, main.xPixelToValue(b + 50), 1e-4f);
    }

    @Test
    public void autoZoomShowsThePointsWithAQuarterMargin() {
        // Two points give x from 1 to 3 and y from 0.1 to 0.3; a quarter of each span on either
        // side yields 0.5 to 3.5 and 0.05 to 0.35.
        activity.channelViews[0].addPoint(0, 0.1f, 1f, 1f);
        activity.channelViews[0].addPoint(0, 0.3f, 3f, 2f);
        shadowOf(activity).clickMenuItem(R.id.zoom);
        // Idling the main looper for a second runs the posted zoom work before the edges are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.5f, main.xPixelToValue(0), 1e-4f);
        assertEquals(3.5f, main.xPixelToValue(graph.getWidth()), 1e-4f);
        assertEquals(0.05f, main.yPixelToValue(graph.getHeight()), 1e-4f);
        assertEquals(0.35f, main.yPixelToValue(0), 1e-4f);
    }

    @Test
    public void tappingAnEarlierSampleShowsItsReadingsInThePanel() throws InterruptedException {
        ChannelView a = activity.channelViews[0];
        SampleCache points = graph.curves.get(0);
        // Two rounds on panel rows 5 and 1 leave a reading at 450 mV and then one at 510 mV; the
        // zoom afterwards puts both on screen.
        TestSupport.tap(a.controlPanel, 5, "450", 1);
        TestSupport.tap(a.controlPanel, 1, null, 0);
        TestSupport.waitUntil("a reading at 450 mV", () -> points.size() >= 2);
        TestSupport.tap(a.controlPanel, 5, "510", 1);
        TestSupport.waitUntil("a reading at 510 mV", () -> points.getSample(points.size() - 1).value > 0.5f);
        TestSupport.tap(a.controlPanel, 1, null, 0);
        shadowOf(activity).clickMenuItem(R.id.zoom);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Sample first = points.getSample(0);
        // The tap lands on the first sample's pixel, with its value on x and its index on y.
        float x = main.valueToXPixel(first.value), y = main.valueToYPixel(first.index);
        touch(graph, MotionEvent.ACTION_DOWN, x, y);
        touch(graph, MotionEvent.ACTION_UP, x, y);
        Sample tapped = points.getSample(graph.activeIndex);
        assertEquals(0.45f, tapped.value, 1e-3f);
        assertEquals(EngineeringFormat.create(tapped.value).withFullPrecision() + "V", MainScreenTest.cell(a.controlPanel, 1));
        assertEquals(EngineeringFormat.create(tapped.index).withFullPrecision() + "A", MainScreenTest.cell(a.controlPanel, 2));
    }

    @Test
    public void aLayoutPassInCurrentModeKeepsTheCurrentLevelAndVoltageLimitOnTheMainPlot() {
        // Child 3 of the panel, then its child 1, then that child's child 0 is the first function
        // button; the same path switches the LAN session test into current mode.
        ViewGroup functions = (ViewGroup) ((ViewGroup) activity.channelViews[0].controlPanel.getChildAt(3)).getChildAt(1);
        functions.getChildAt(0).performClick();
        graph.layoutPlots();
        assertSame(graph.levelIMarker, graph.mainPlot.xSelection);
        assertSame(graph.limitVMarker, graph.mainPlot.ySelection);
    }

    /** Records the clip that a drawable leaves and the alpha of each circle it draws. */
    private static final class RecordingCanvas extends Canvas {
        final Rect clip = new Rect();
        final List<Integer> circleAlphas = new ArrayList<>();

        @Override
        public boolean clipRect(float left, float top, float right, float bottom, Region.Op op) {
            clip.set((int) left, (int) top, (int) right, (int) bottom);
            return true;
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circleAlphas.add(paint.getAlpha());
        }
    }

    @Test
    public void anEmptyTimeTraceGivesTheWholeViewBackToLaterDrawables() {
        // After the IVVsT menu action, drawing channel 4, which holds no points here, must leave
        // the clip at the full view size.
        activity.optionsMenu.performIdentifierAction(R.id.IVVsT, 0);
        RecordingCanvas canvas = new RecordingCanvas();
        graph.channels.get(4).draw(canvas);
        assertEquals(new Rect(0, 0, graph.getWidth(), graph.getHeight()), canvas.clip);
    }

    @Test
    public void evictedSamplesFadeByAge() {
        // 20025 samples with 25 of them evicted means the live store keeps 20000.
        for (int t = 0; t < 20025; t++) {
            graph.addPoint(0, 0.01f, 1f, t);
        }
        RecordingCanvas canvas = new RecordingCanvas();
        graph.channels.get(3).draw(canvas);
        // 25 evicted samples first, from faint to opaque, then the live ones.
        assertEquals(10, (int) canvas.circleAlphas.get(0));
        assertEquals(255, (int) canvas.circleAlphas.get(24));
    }

    @Test
    public void theSimulatorsEnvelopeBoundsTheLevels() {
        // 40 V at up to 1 A, 6 V at up to 3 A; nothing past 40 V.
        assertEquals(6f, graph.dataSet.maxXAtY(2f), 0);
        // Negative inputs still read the outer limits: at -0.5 A the voltage reaches 40, and at
        // -10 V the current reaches 1 A.
        assertEquals(40f, graph.dataSet.maxXAtY(-0.5f), 0);
        assertEquals(1f, graph.dataSet.maxYAtX(-10f), 0);
        assertEquals(0f, graph.dataSet.maxYAtX(41f), 0);
    }
}
