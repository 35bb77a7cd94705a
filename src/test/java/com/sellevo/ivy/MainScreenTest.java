/*
 * Drives IvyActivity under Robolectric on the simulator and checks what the main screen does with
 * input. Taps on the control panel set the level and the output, and the simulator's readings land
 * both in the graph's first SampleCache and in the panel's reading cells. The plotted markers must
 * sit where the plot transform puts the last sample. MenuScreensTest calls the simulate and cell
 * helpers statically. The legacy graphics mode is required because markers reads the circles that
 * the shadow canvas recorded.
 */
package com.sellevo.ivy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the main screen driving the simulator (jobs J8, J9, J10, J12, J22). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MainScreenTest {

    /** Opens the main screen on the simulator as the connect screen does, and closes the first-run hint by its button. */
    static IvyActivity simulate() {
        // StepSweepTest and the rate dialog test build the same IoMode intent when they need the
        // simulator without the shared helper.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IvyActivity.class).putExtra("IoMode", 3);
        // setup() runs create, start and resume, so the options menu, the channel views and the
        // tutorial exist before any test touches them.
        IvyActivity activity = Robolectric.buildActivity(IvyActivity.class, intent).setup().get();
        ((ViewGroup) activity.tutorial).getChildAt(0).performClick();
        return activity;
    }

    /** The text of reading cell i (1 volts, 2 amps, 3 seconds). */
    static String cell(ControlPanel panel, int i) {
        // Child 9 of the panel is the row that holds the reading cells, so inserting a panel child
        // before index 9 breaks every caller of this helper.
        return ((TextView) ((ViewGroup) panel.getChildAt(9)).getChildAt(i)).getText().toString();
    }

    /** The sample markers (circles of radius 6) that the graph draws now; the legacy canvas records them. */
    static List<ShadowCanvas.CirclePaintHistoryEvent> markers(CurveView graph) {
        // A canvas with no bitmap is enough here because the legacy shadow only records the draw
        // calls.
        Canvas canvas = new Canvas();
        graph.draw(canvas);
        List<ShadowCanvas.CirclePaintHistoryEvent> markers = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
            // Radius 6 is what separates sample markers from any other circles the graph draws; if
            // the marker radius changes, this list comes back empty.
            if (shadowOf(canvas).getDrawnCircle(i).radius == 6) {
                markers.add(shadowOf(canvas).getDrawnCircle(i));
            }
        }
        return markers;
    }

    @Test
    public void levelByDialogAndOutputOnPlotSimulatedReadings() throws Exception {
        IvyActivity activity = simulate();
        ChannelView a = activity.channelViews[0];
        // While the output is off, the graph draws no markers.
        assertEquals(0, markers(a.graph).size());
        // The text "500" with a last argument of 1 becomes the 0.5 V level that every reading is
        // checked against below.
        TestSupport.tap(a.controlPanel, 5, "500", 1);
        TestSupport.tap(a.controlPanel, 1, null, 0);
        // The curve is captured before waiting because the lambda polls its size while readings
        // arrive in the background.
        SampleCache points = a.graph.curves.get(0);
        TestSupport.waitUntil("three readings", () -> points.size() >= 3);

        // The expected current comes from the same DiodeModel call that ModelPartsTest uses, so
        // the test follows the model if the model changes.
        float amps = DiodeModel.currentFromVoltage(0.5f, 298.15f);
        // In this plot each sample stores the voltage in value and the current in index; the
        // current is compared with a tolerance of 0.1% of itself because it can be very small.
        for (int i = 0; i < points.size(); i++) {
            assertEquals(0.5f, points.getSample(i).value, 1e-3f);
            assertEquals(amps, points.getSample(i).index, amps * 1e-3f);
        }
        Sample last = points.getSample(points.size() - 1);
        // The reading cells show the last sample in full-precision engineering format with a unit
        // suffix.
        assertEquals(EngineeringFormat.create(last.value).withFullPrecision() + "V", cell(a.controlPanel, 1));
        assertEquals(EngineeringFormat.create(last.index).withFullPrecision() + "A", cell(a.controlPanel, 2));
        // The first recorded marker must land on the last sample's pixel, within one pixel to
        // allow for rounding.
        ShadowCanvas.CirclePaintHistoryEvent marker = markers(a.graph).get(0);
        assertEquals(a.graph.mainPlot.transform.valueToXPixel(last.value), marker.centerX, 1f);
        assertEquals(a.graph.mainPlot.transform.valueToYPixel(last.index), marker.centerY, 1f);
    }

    @Test
    public void timeGraphFillsVoltageAndCurrentTraces() throws Exception {
        IvyActivity activity = simulate();
        ChannelView a = activity.channelViews[0];
        // IVVsT switches the graph to plotting against time, so both traces grow from the same
        // readings.
        activity.optionsMenu.performIdentifierAction(R.id.IVVsT, 0);
        assertEquals(0, markers(a.graph).size());
        TestSupport.tap(a.controlPanel, 1, null, 0);
        TestSupport.waitUntil("three readings", () -> a.graph.curves.get(0).size() >= 3);

        // The assertion message is the cell text itself, which shows what was read when the
        // seconds suffix is missing.
        assertTrue(cell(a.controlPanel, 3), cell(a.controlPanel, 3).endsWith("s"));
        // Voltage and current markers are expected in different halves of the view, so each half
        // must receive at least one marker.
        int top = 0;
        int bottom = 0;
        for (ShadowCanvas.CirclePaintHistoryEvent marker : markers(a.graph)) {
            top += marker.centerY < a.graph.getHeight() / 2 ? 1 : 0;
            bottom += marker.centerY >= a.graph.getHeight() / 2 ? 1 : 0;
        }
        assertTrue(top > 0 && bottom > 0);
    }

    @Test
    public void levelPastTheEnvelopeIsClampedWithAWarning() {
        IvyActivity activity = simulate();
        ControlPanel panel = activity.channelViews[0].controlPanel;
        // This sets the current limit to 2 A, which the state reader confirms below.
        TestSupport.tap(panel, 7, "2", 0);
        TestSupport.tap(panel, 5, "10", 0);

        // Because the 2 A limit is above 1 A, the 10 V request is cut to 6 V and the toast states
        // the rule.
        assertEquals("To set a level greater than 6V, lower the limit to 1A or less", ShadowToast.getTextOfLatestToast());
        assertEquals(2f, activity.instrument.getStateReader().getLimitI(0), 0f);
        assertEquals(6f, activity.instrument.getStateReader().getLevelV(0), 0f);
    }

    @Test
    public void navigationToBShowsAndDrivesChannelB() {
        IvyActivity activity = simulate();
        // Item 1 is channel B; idling runs the selection work that the action bar posts.
        activity.getActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        ChannelView b = activity.channelViews[1];
        assertSame(b, activity.activeChannel);
        assertEquals(View.VISIBLE, b.getVisibility());
        assertEquals(View.GONE, activity.channelViews[0].getVisibility());
        TestSupport.tap(b.controlPanel, 5, "1", 0);
        assertEquals(1f, activity.instrument.getStateReader().getLevelV(1), 0f);
        // Channel A's level stays at 0, so the panel writes only to the channel that is shown.
        assertEquals(0f, activity.instrument.getStateReader().getLevelV(0), 0f);
    }

    @Test
    public void backTwiceLeaves() {
        IvyActivity activity = simulate();
        // The first back press only shows the hint toast; the second one finishes the activity.
        pressBack(activity);
        assertEquals(activity.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(IvyActivity activity) {
        // A full down and up pair is sent, then the main looper is idled so the posted toast or
        // finish takes effect before the caller asserts.
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
