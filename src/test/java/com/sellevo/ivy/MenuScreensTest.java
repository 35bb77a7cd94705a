/*
 * Exercises the options menu and the screens it opens. Each test starts from
 * MainScreenTest.simulate, or from measured when readings are needed; measured leaves channel A
 * off with at least three samples in its first curve. The tests cover clear and its Undo, CSV
 * sharing to a registered receiver, the help overlay, the sense setting returned from
 * AdvancedSettingsActivity, the licence page, the launch-counted rate dialog and the contact
 * chooser. Started activities are not run: the shadow records their intents, and the tests build
 * or answer them by hand.
 */
package com.sellevo.ivy;

import static com.sellevo.ivy.MainScreenTest.simulate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Issue 8: the menus and the side screens (jobs J14 to J19, J21). */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /** Starts the main screen, turns channel A on until it has plotted some readings, then off. */
    private static IvyActivity measured() throws Exception {
        IvyActivity activity = simulate();
        ChannelView a = activity.channelViews[0];
        // The first tap turns the output on and the second turns it off, so the curve stops
        // growing and the counts taken later stay fixed.
        TestSupport.tap(a.controlPanel, 1, null, 0);
        TestSupport.waitUntil("three readings", () -> a.graph.curves.get(0).size() >= 3);
        TestSupport.tap(a.controlPanel, 1, null, 0);
        return activity;
    }

    @Test
    public void clearThenUndoBringsThePointsBack() throws Exception {
        IvyActivity activity = measured();
        // The count and the volts cell are saved before clearing so the undo can be compared
        // against them.
        int count = activity.channelViews[0].graph.curves.get(0).size();
        String volts = MainScreenTest.cell(activity.channelViews[0].controlPanel, 1);

        activity.optionsMenu.performIdentifierAction(R.id.clear, 0);
        assertEquals(0, activity.channelViews[0].graph.curves.get(0).size());
        // Clearing also empties the reading cells, not just the curve.
        assertEquals("", MainScreenTest.cell(activity.channelViews[0].controlPanel, 1));

        ArrayList<View> undo = new ArrayList<>();
        // The Undo control is found by its visible text anywhere under the content view, and
        // get(0) takes the first match.
        activity.findViewById(android.R.id.content).findViewsWithText(undo, "Undo", View.FIND_VIEWS_WITH_TEXT);
        undo.get(0).performClick();
        assertEquals(count, activity.channelViews[0].graph.curves.get(0).size());
        assertEquals(volts, MainScreenTest.cell(activity.channelViews[0].controlPanel, 1));
    }

    @Test
    public void shareCsvSendsThePlottedSamplesToTheChosenApp() throws Exception {
        IvyActivity activity = measured();
        // This receiver exists only in the shadow package manager and accepts SEND of text/csv, so
        // the share dialog has an app to list.
        ComponentName files = new ComponentName("org.example.files", "org.example.files.Receive");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(files);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/csv");
        packages.addIntentFilterForActivity(files, filter);

        activity.optionsMenu.performIdentifierAction(R.id.share, 0);
        // Item 0 is the registered receiver, the only app that matches.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(files, sent.getComponent());
        assertEquals("text/csv", sent.getType());
        // EXTRA_STREAM holds a file Uri, and its path is read straight from disk.
        List<String> lines = Files.readAllLines(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
        SampleCache points = activity.channelViews[0].graph.curves.get(0);
        // Sample rows begin two lines after the "SMU A" line, one row per cached sample in cache
        // order as time, value, index; a blank line ends the section.
        int first = lines.indexOf("SMU A") + 2;
        for (int i = 0; i < points.size(); i++) {
            Sample s = points.getSample(i);
            assertEquals(s.time + "," + s.value + "," + s.index, lines.get(first + i));
        }
        assertEquals("", lines.get(first + points.size()));
        // After a share, the share item carries a submenu that holds share0.
        assertNotNull(activity.optionsMenu.findItem(R.id.share).getSubMenu().findItem(R.id.share0));
    }

    @Test
    public void helpOverlayWalksToDone() {
        IvyActivity activity = simulate();
        activity.optionsMenu.performIdentifierAction(R.id.help, 0);
        Button button = (Button) ((ViewGroup) activity.tutorial).getChildAt(0);
        int steps = 0;
        // The cap of 20 makes a button that never reads done fail the step count instead of
        // looping forever.
        while (!button.getText().toString().equals(activity.getString(R.string.done)) && steps < 20) {
            button.performClick();
            steps++;
        }
        // Seven clicks reach done; the eighth click detaches the overlay and clears inTutorial.
        assertEquals(7, steps);
        button.performClick();
        assertNull(activity.tutorial.getParent());
        assertFalse(activity.inTutorial);
    }

    @Test
    public void fourWireSenseReachesTheInstrument() {
        IvyActivity activity = simulate();
        activity.optionsMenu.performIdentifierAction(R.id.advanced, 0);
        // Advanced starts its screen for a result; the test builds that screen from the recorded
        // intent so its result can be fed back.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        AdvancedSettingsActivity settings = Robolectric.buildActivity(AdvancedSettingsActivity.class, started).setup().get();

        ((View) settings.senseSummary.getParent()).performClick();
        // The first child of the dialog's view is the RadioGroup, and its last choice is the one
        // whose summary reads sense_remote.
        RadioGroup choices = (RadioGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        choices.getChildAt(choices.getChildCount() - 1).performClick();
        assertEquals(settings.getString(R.string.sense_remote), settings.senseSummary.getText().toString());
        settings.finish();

        ShadowActivity shadow = shadowOf(settings);
        // receiveResult delivers the settings screen's result to the main screen, which then sets
        // sense 1 on both channels.
        shadowOf(activity).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(1, activity.instrument.getStateReader().getSense(0));
        assertEquals(1, activity.instrument.getStateReader().getSense(1));
    }

    @Test
    public void licenceScreenShowsTheLicenceAndGoesUpToAbout() throws Exception {
        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        // The WebView's load data is URL-encoded, so it is decoded before being compared as UTF-8
        // with the raw licence resource.
        String shown = URLDecoder.decode(shadowOf((WebView) licence.findViewById(R.id.license_view)).getLastLoadData().data, "UTF-8");
        try (InputStream raw = licence.getResources().openRawResource(R.raw.license)) {
            assertEquals(new String(raw.readAllBytes(), StandardCharsets.UTF_8), shown);
        }

        // Pressing home on the licence screen starts AboutActivity.
        shadowOf(licence).clickMenuItem(android.R.id.home);
        assertEquals(AboutActivity.class.getName(), shadowOf(licence).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The reminder asks for ten launches, ten days since install and a reachable network, which
     * NetworkCheck tests by a connection to port 53 of 127.0.0.1 (surefire's ivy.checkHost), where
     * nothing listens here, so the test listens there.
     */
    @Test
    public void rateDialogAppearsOnTheTenthLaunchOnly() throws Exception {
        // Moving the install time eleven days back meets the ten-day condition on every launch in
        // the loop.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.sellevo.ivy").firstInstallTime = System.currentTimeMillis() - 11 * 86400000L;
        // try-with-resources closes the socket after the loop, which frees the port.
        try (ServerSocket dns = new ServerSocket()) {
            try {
                dns.bind(new InetSocketAddress("127.0.0.1", 53));
            } catch (BindException taken) {
                // A resolver of this machine already answers there.
            }
            // The eleventh launch checks that the dialog does not return once it has been shown.
            for (int launch = 1; launch <= 11; launch++) {
                // Each IvyLaunch build counts as one launch.
                Robolectric.buildActivity(IvyLaunch.class).setup();
                // Resetting forgets any dialog from an earlier launch, so getLatestAlertDialog
                // only sees one shown by this launch.
                ShadowAlertDialog.reset();
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), IvyActivity.class).putExtra("IoMode", 3);
                // Only create runs, so the rate dialog must be shown from onCreate.
                Robolectric.buildActivity(IvyActivity.class, intent).create();
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                if (launch == 10) {
                    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rate_title), shadowOf(dialog).getTitle());
                } else {
                    assertNull("launch " + launch, dialog);
                }
            }
        }
    }

    @Test
    public void contactStartsAMailChooser() {
        IvyActivity activity = simulate();
        activity.optionsMenu.performIdentifierAction(R.id.contact, 0);
        // Contact starts a chooser that wraps a SENDTO intent with a mailto address.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The scheme-specific part of the mailto Uri is the address taken from the ki_email
        // string.
        assertEquals(activity.getString(R.string.ki_email), mail.getData().getSchemeSpecificPart());
    }
}
