/*
 * Integration tests that start InstrumentStandIn, open a LAN session through
 * TestSupport.openLanSession and watch IvyActivity react. Each test polls with
 * TestSupport.waitUntil because replies arrive on other threads. Every test must assign standIn,
 * since the After method closes it without a null check. Readings are checked on the first trace
 * of a channel's graph, where a Sample's index holds current and its value holds voltage.
 */
package com.sellevo.ivy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.InstrumentStandIn;

/**
 * J11: the main screen driving the instrument stand-in on 127.0.0.1 through InstrumentController
 * over LanConnection, with the session handed over as LanActivity hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class LanSessionTest {

    private InstrumentStandIn standIn;

    @After
    public void closeStandIn() {
        standIn.close();
    }

    /** Waits for a reading on the channel's first trace with the given current and voltage. */
    private static void awaitReading(IvyActivity a, int channel, float amps, float volts) throws Exception {
        // The tolerances are 1e-6 on current and 1e-4 on voltage; an empty trace counts as no
        // reading yet, so the wait keeps polling.
        TestSupport.waitUntil("reading " + amps + " A, " + volts + " V", () -> {
            SampleCache trace = a.channelViews[channel].graph.curves.get(0);
            Sample last = trace.size() == 0 ? null : trace.getSample(trace.size() - 1);
            return last != null && Math.abs(last.index - amps) < 1e-6 && Math.abs(last.value - volts) < 1e-4;
        });
    }

    @Test
    public void dualChannelSessionSetsUpAndReadsWhatWasSourced() throws Exception {
        standIn = new InstrumentStandIn("SMU2").start();
        IvyActivity a = TestSupport.openLanSession();
        // A positive minimum voltage limit marks the range setup as done; before that the reader
        // would be queried too early.
        TestSupport.waitUntil("ranges", () -> a.instrument != null && a.instrument.getStateReader().getMinLimitV() > 0);
        SourceStateReader state = a.instrument.getStateReader();
        // The SMU2 model gets list navigation, while the single-channel 2450 below gets standard
        // navigation.
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, a.getActionBar().getNavigationMode());
        assertEquals("1234567", state.getSerialNumber());
        assertTrue(state.getCalibrationDate(1).startsWith("2015 Jan"));
        assertEquals(0.1f, state.getLimitI(1), 1e-6f);
        // Graph bounds follow the instrument's ranges: the right edge is 40 V and the top is 3 A.
        assertEquals(40f, a.channelViews[0].graph.dataSet.getBounds().right, 0f);
        assertEquals(3f, a.channelViews[0].graph.dataSet.getBounds().top, 0f);

        ControlPanel panel = a.channelViews[0].controlPanel;
        // Each reading pairs current and voltage at 1 mA per volt: sourcing 2 V gives 2 mA, and
        // after the row 7 change 1 mA gives 1 V.
        TestSupport.tap(panel, 5, "2", 0);
        TestSupport.tap(panel, 1, null, 0);
        awaitReading(a, 0, 0.002f, 2f);
        TestSupport.tap(panel, 7, "0.001", 0);
        awaitReading(a, 0, 0.001f, 1f);
        ((ViewGroup) ((ViewGroup) panel.getChildAt(3)).getChildAt(1)).getChildAt(0).performClick();
        TestSupport.tap(panel, 5, "0.0005", 0);
        awaitReading(a, 0, 0.0005f, 0.5f);
    }

    @Test
    public void singleChannelModelRunsItsSetupAndReadsChannelZero() throws Exception {
        standIn = new InstrumentStandIn("2450").start();
        IvyActivity a = TestSupport.openLanSession();
        TestSupport.waitUntil("ranges", () -> a.instrument != null && a.instrument.getStateReader().getMinLimitV() > 0);
        // The 2450 model reports one channel and still reads into channelViews[0].
        assertEquals(1, a.instrument.getStateReader().getChannelCount());
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, a.getActionBar().getNavigationMode());
        ControlPanel panel = a.channelViews[0].controlPanel;
        TestSupport.tap(panel, 5, "3", 0);
        TestSupport.tap(panel, 1, null, 0);
        awaitReading(a, 0, 0.003f, 3f);
    }

    @Test
    public void openInterlockRefusesOutputAndLevelAboveItsLimit() throws Exception {
        standIn = new InstrumentStandIn("SMU2").start();
        // High voltage with the interlock open first raises the warning dialog, which must be
        // accepted before the panel is used.
        standIn.setHighVoltage(true);
        standIn.setInterlock(false);
        IvyActivity a = TestSupport.openLanSession();
        TestSupport.waitUntil("safety warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(a.getString(R.string.warning_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ControlPanel panel = a.channelViews[0].controlPanel;
        TestSupport.tap(panel, 5, "30", 0);
        TestSupport.tap(panel, 1, null, 0);
        // Both refusals name 20 as the level allowed while the interlock is open; a level of 10
        // passes and reads 10 mA at 10 V.
        String refusedOutput = a.getString(R.string.to_operate_level_greater_than_interlock, "20");
        TestSupport.waitUntil("output refused", () -> refusedOutput.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.instrument.getStateReader().isOutputOn(0));

        TestSupport.tap(panel, 5, "10", 0);
        TestSupport.tap(panel, 1, null, 0);
        awaitReading(a, 0, 0.01f, 10f);
        TestSupport.tap(panel, 5, "30", 0);
        String refusedLevel = a.getString(R.string.to_set_a_level_greater_than_interlock, "20");
        TestSupport.waitUntil("level refused", () -> refusedLevel.equals(ShadowToast.getTextOfLatestToast()));
        // After 30 is refused, the reading settles at 20 V and 20 mA, the limit the toast named.
        awaitReading(a, 0, 0.02f, 20f);

        // Closing the interlock lets 50 through; opening it again must show the disengaged toast
        // and turn the output off.
        standIn.setInterlock(true);
        TestSupport.tap(panel, 5, "50", 0);
        awaitReading(a, 0, 0.05f, 50f);
        standIn.setInterlock(false);
        TestSupport.waitUntil("interlock toast",
                () -> a.getString(R.string.safety_interlock_disengaged).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.instrument.getStateReader().isOutputOn(0));
    }

    @Test
    public void instrumentThatNeverEchoesBringsTheBusyPromptAndContinueTakesControl() throws Exception {
        standIn = new InstrumentStandIn("SMU2").start();
        // With the init echo withheld the probe never completes, so the busy prompt appears;
        // echoing is restored before Continue so that the retry can finish.
        standIn.setEchoInit(false);
        IvyActivity a = TestSupport.openLanSession();
        TestSupport.waitUntil("busy prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog busy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.instrument_busy), shadowOf(busy).getTitle());
        standIn.setEchoInit(true);
        busy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("init after Continue", () -> a.getActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST);
    }

    @Test
    public void initEchoSlowerThanTheProbeStillStartsTheSession() throws Exception {
        standIn = new InstrumentStandIn("SMU2").start();
        // A 250 ms delay on the init echo must still start the session, with no dialog at all.
        standIn.setInitDelay(250);
        IvyActivity a = TestSupport.openLanSession();
        TestSupport.waitUntil("session", () -> a.getActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void droppedLinkShowsTheDisconnectToast() throws Exception {
        standIn = new InstrumentStandIn("SMU2").start();
        IvyActivity a = TestSupport.openLanSession();
        TestSupport.waitUntil("session", () -> a.getActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST);
        // Dropping the clients ends the link from the instrument's side, which must surface as the
        // disconnect toast.
        standIn.dropClients();
        TestSupport.waitUntil("disconnect toast",
                () -> a.getString(R.string.instrument_disconnected).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void secondConnectKeepsTheSessionAndItsCloseListener() throws Exception {
        standIn = new InstrumentStandIn("SMU2").start();
        LanConnection session = new LanConnection();
        session.setHost("127.0.0.1");
        session.resetPort();
        int[] connected = new int[1];
        int[] closed = new int[1];
        // The counters live in one-element arrays so that the lambdas can change them.
        session.setCloseListener(() -> closed[0]++);
        session.connect((s, result) -> connected[0]++);
        TestSupport.waitUntil("first connect", () -> connected[0] == 1);
        // A second connect on an open session must call back again without reconnecting; half a
        // second later no close has fired and the link still answers a model query.
        session.connect((s, result) -> connected[0]++);
        TestSupport.waitUntil("second connect", () -> connected[0] == 2);
        Thread.sleep(500);
        assertEquals(0, closed[0]);
        assertEquals("SMU2", session.sendAndWait("print(localnode.model)", 2000));
    }
}
