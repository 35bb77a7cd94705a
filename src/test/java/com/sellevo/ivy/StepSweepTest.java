package com.sellevo.ivy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.InstrumentStandIn;

/**
 * J13: the step sweep on the A+B view, from the navigation through StepDialogActivity to the five
 * traces, in simulation and against the instrument stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StepSweepTest {
    /**
     * The key of the Bundle extra used both in the request and in the answer.
     */
    private static final String BUNDLE = "com.sellevo.ivy.StepDialogBundle";

    private InstrumentStandIn standIn;

    @After
    public void closeStandIn() {
        if (standIn != null) {
            standIn.close();
        }
    }

    /**
     * Chooses A+B in the navigation; the step dialog it starts (request 1) is answered with OK for a
     * voltage step of SMU A, the main screen paused behind the dialog and resumed after, as Android does.
     */
    private static void sweepA(IvyActivity a, float start, float stop) {
        // Idling runs the navigation handling, which starts the step dialog.
        a.getActionBar().setSelectedNavigationItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult dialog = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(StepDialogActivity.class.getName(), dialog.intent.getComponent().getClassName());
        assertEquals(1, dialog.requestCode);
        // The answer copies the Bundle the app sent, so keys the test doesn't set go back
        // unchanged; channel 0 with FUNCTION true marks the voltage step of SMU A.
        Bundle answer = new Bundle(dialog.intent.getBundleExtra(BUNDLE));
        answer.putInt("com.sellevo.ivy.CHANNEL", 0);
        answer.putBoolean("com.sellevo.ivy.FUNCTION", true);
        answer.putFloat("com.sellevo.ivy.START_V", start);
        answer.putFloat("com.sellevo.ivy.STOP_V", stop);
        // Wrapping receiveResult in pause and resume gives the result the same order of calls
        // Android uses, so onResume sees the new sweep.
        a.onPause();
        shadowOf(a).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent().putExtra(BUNDLE, answer));
        a.onResume();
    }

    /** Sets SMU B's level on the A+B panel, turns the output on and waits for a point on every trace. */
    private static void runSweep(IvyActivity a, String levelB) throws Exception {
        ControlPanel panel = a.channelViews[2].controlPanel;
        // On the A+B panel, child 5 sets SMU B's level and child 1 switches the output.
        TestSupport.tap(panel, 5, levelB, 0);
        TestSupport.tap(panel, 1, null, 0);
        TestSupport.waitUntil("five traces", () -> {
            for (int t = 0; t < 5; t++) {
                if (a.channelViews[2].graph.curves.get(t).size() == 0) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Trace 4 - k holds the point for step k: SMU B's current at its level with SMU A at the step's voltage. */
    private static void assertTraces(IvyActivity a, float levelB, float start, float stop, float tolerance) {
        MosfetModel load = new MosfetModel(); // its constructor sets the model's parameters
        // Step k applies start + (stop - start) * k / 4, so with 1 to 5 V step 2 is 3 V; it is
        // stored in trace 4 - k, and every point's value is B's level.
        for (int k = 0; k < 5; k++) {
            Sample point = a.channelViews[2].graph.curves.get(4 - k).getSample(0);
            assertEquals("step " + k, load.drainCurrent(start + (stop - start) * k / 4, levelB), point.index, tolerance);
            assertEquals("step " + k, levelB, point.value, 1e-3f);
        }
    }

    @Test
    public void simulatedVoltageStepSweepFillsFiveTracesAndChannelAEndsIt() throws Exception {
        IvyActivity a = Robolectric.buildActivity(IvyActivity.class, new Intent().putExtra("IoMode", 3)).setup().get();
        sweepA(a, 1, 5);
        assertEquals(View.VISIBLE, a.channelViews[2].getVisibility());
        // Four equal intervals from 1 V to 5 V give whole-volt labels.
        assertArrayEquals(new String[] { "1V", "2V", "3V", "4V", "5V" }, a.stepLabels);
        runSweep(a, "1");
        assertTraces(a, 1, 1, 5, 1e-5f);
        for (int k = 1; k <= 5; k++) {
            // Reading cells 1 to 5 each show a current.
            assertTrue(((TextView) ((ViewGroup) a.channelViews[2].controlPanel.getChildAt(9)).getChildAt(k)).getText().toString().endsWith("A"));
        }

        // The tap lands 12 pixels inside the legend's offset; tapping the legend reopens the step
        // dialog with the current start and stop.
        float x = a.getResources().getDimension(R.dimen.legend_offset_x) + 12;
        float y = a.getResources().getDimension(R.dimen.legend_offset_y) + 12;
        a.channelViews[2].graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.channelViews[2].graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Bundle present = shadowOf(a).getNextStartedActivityForResult().intent.getBundleExtra(BUNDLE);
        assertEquals(1f, present.getFloat("com.sellevo.ivy.START_V"), 0f);
        assertEquals(5f, present.getFloat("com.sellevo.ivy.STOP_V"), 0f);

        // Going back to item 0 ends the sweep: sweep mode is cleared, channel A is shown,
        // measureThreads[1] is released and SMU B's output goes off.
        a.getActionBar().setSelectedNavigationItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.sweepMode);
        assertEquals(View.VISIBLE, a.channelViews[0].getVisibility());
        assertNull(a.measureThreads[1]);
        assertFalse(a.instrument.getStateReader().isOutputOn(1));
    }

    @Test
    public void standInSweepTickFillsFiveTraces() throws Exception {
        standIn = new InstrumentStandIn("SMU2").start();
        IvyActivity a = TestSupport.openLanSession();
        // A+B can only be chosen once the LAN session has put the action bar in list navigation.
        TestSupport.waitUntil("navigation", () -> a.getActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST);
        sweepA(a, 1, 5);
        runSweep(a, "1");
        assertTraces(a, 1, 1, 5, 1e-6f);
    }

    /** Drags a handle of the number line from its value to another. */
    private static void drag(StepView line, PointControlDrawer handle, float to) {
        // x comes from the handle's value through toPixelX, and y is offset from mid-height by the
        // contact dimension so the touch lands on the handle.
        float y = line.getHeight() / 2 + line.getResources().getDimensionPixelSize(R.dimen.step_point_control_contact);
        long now = SystemClock.uptimeMillis();
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, line.toPixelX(handle.value), y, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, line.toPixelX(to), y, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, line.toPixelX(to), y, 0));
    }

    @Test
    public void stepDialogReturnsTheHandlesDraggedOnItsNumberLineAndRunsItsTour() throws Exception {
        IvyActivity a = Robolectric.buildActivity(IvyActivity.class, new Intent().putExtra("IoMode", 3)).setup().get();
        a.getActionBar().setSelectedNavigationItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        StepDialogActivity dialog = Robolectric.buildActivity(StepDialogActivity.class, request).setup().get();
        // The first-run hint turns on after setup, so the test polls for it before dismissing it
        // with back.
        TestSupport.waitUntil("first-run hint", () -> dialog.tutorialActive);
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.tutorialActive);

        StepView line = dialog.sweepDialog.stepView;
        // The screen draws the number line, which sets its tick spacing, before a finger reaches it.
        line.draw(new Canvas(Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888)));
        // Both handles are read back within 1e-4 of where they were dropped, and the middle label
        // is (2.6 + 5.4) / 2 = 4, shown as "4V".
        drag(line, line.startPoint, 2.6f);
        drag(line, line.stopPoint, 5.4f);
        // Spinner position 1 selects SMU B, which comes back as stepChannel 1.
        dialog.sweepDialog.channelSpinner.setSelection(1);
        dialog.sweepDialog.okButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals(1, a.stepChannel);
        assertEquals(2.6f, a.stepStartV, 1e-4f);
        assertEquals(5.4f, a.stepStopV, 1e-4f);
        assertEquals("4V", a.stepLabels[2]);

        // The help icon restarts the tour, which stays active for exactly seven clicks of its
        // first overlay child.
        dialog.sweepDialog.helpIcon.performClick();
        View next = dialog.tutorialOverlay.getChildAt(0);
        for (int step = 0; step < 7; step++) {
            assertTrue(dialog.tutorialActive);
            next.performClick();
        }
        assertFalse(dialog.tutorialActive);
    }

    @Test
    public void recreatedStepDialogShowsOneDialogThatAnswers() throws Exception {
        IvyActivity a = Robolectric.buildActivity(IvyActivity.class, new Intent().putExtra("IoMode", 3)).setup().get();
        a.getActionBar().setSelectedNavigationItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // recreate() destroys and rebuilds the dialog, and the view count below checks that
        // restoring it did not add a second embedded dialog.
        StepDialogActivity dialog = Robolectric.buildActivity(StepDialogActivity.class, request).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.embedded)).getChildCount());

        // The tour covers the highest view that keeps the dialog's height.
        View top = dialog.sweepDialog.findTopmostView();
        assertEquals(dialog.sweepDialog.getView().getHeight(), top.getHeight());
        // The topmost view either has no parent view or a parent whose height differs from its
        // own.
        assertTrue(!(top.getParent() instanceof View) || ((View) top.getParent()).getHeight() != top.getHeight());

        dialog.sweepDialog.okButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void cancelledStepDialogLeavesChannelA() throws Exception {
        IvyActivity a = Robolectric.buildActivity(IvyActivity.class, new Intent().putExtra("IoMode", 3)).setup().get();
        a.getActionBar().setSelectedNavigationItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled dialog returns null data; the main screen falls back to item 0 and leaves
        // sweep mode.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.getActionBar().getSelectedNavigationIndex());
        assertFalse(a.sweepMode);
        assertEquals(View.VISIBLE, a.channelViews[0].getVisibility());
    }
}
