/*
 * Robolectric tests of the launch path. IvyLaunch routes to the tour, the connect screen or a
 * reconnect prompt, depending on saved preferences. LanActivity probes typed, saved and discovered
 * addresses before it hands its session to the main screen. Preferences live in the shared
 * 'Preferences' file, so each test's writes shape what IvyLaunch and LanActivity read at startup.
 * Started activities are checked through their intents, and the waits poll while probes run on
 * other threads.
 */
package com.sellevo.ivy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowToast;

import standin.InstrumentStandIn;

/** Launch routing, tour, connect screen, LAN connection, recent and discovered instruments, reconnect. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndLanTest {
    /**
     * The same preferences file the app reads, so writes here steer what launch and LanActivity
     * see.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    private InstrumentStandIn standIn;

    @After
    public void closeStandIn() {
        if (standIn != null) {
            standIn.close();
        }
    }

    /** Takes the next activity that a started, checks its class and returns its intent. */
    private static Intent next(Activity a, Class<?> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each intent is
        // checked once; when nothing was started it returns null and the class check fails with a
        // null pointer.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String detailText(LanActivity lan) {
        // With no detail panel the text is empty; otherwise it is the first child's text, which
        // holds the model or a help or error message.
        return lan.detailView == null ? "" : ((TextView) lan.detailView.getChildAt(0)).getText().toString();
    }

    @Test
    public void firstLaunchRunsTourThenConnectScreenOffersLanAndSimulation() {
        IvyLaunch launch = Robolectric.buildActivity(IvyLaunch.class).setup().get();
        TourActivity tour = Robolectric.buildActivity(TourActivity.class, next(launch, TourActivity.class)).setup().get();
        // Jumps to the last page and idles the looper so the pager builds it; only that page's
        // start button is visible, and clicking it ends the tour.
        tour.pager.setCurrentItem(tour.pagerAdapter.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager can hold neighbouring pages as children too, so each is checked and only a
        // visible start button is clicked.
        for (int i = 0; i < tour.pager.getChildCount(); i++) {
            View start = tour.pager.getChildAt(i).findViewById(R.id.tour_page_start);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, next(tour, ConnectActivity.class)).setup().get();
        connect.findViewById(R.id.connect_lan).performClick();
        next(connect, LanActivity.class);
        connect.findViewById(R.id.connect_simulation).performClick();
        // The simulation button starts the main screen with IoMode 3; the LAN path in later tests
        // uses 2.
        assertEquals(3, next(connect, IvyActivity.class).getIntExtra("IoMode", 0));

        // The tour marked the first run done: the next launch goes straight to the connect screen.
        next(Robolectric.buildActivity(IvyLaunch.class).setup().get(), ConnectActivity.class);
    }

    @Test
    public void typedAddressShowsInstrumentAndConnectsOverLan() throws Exception {
        standIn = new InstrumentStandIn("SMU2").start();
        LanActivity lan = Robolectric.buildActivity(LanActivity.class).setup().get();
        ((EditText) lan.findViewById(R.id.ip_edit)).setText("127.0.0.1");
        TestSupport.waitUntil("instrument details", () -> detailText(lan).equals("SMU2"));
        assertTrue(((TextView) lan.detailView.findViewById(R.id.wlan_serial)).getText().toString().endsWith("1234567"));

        lan.detailView.findViewById(R.id.wlan_connect).performClick();
        TestSupport.waitUntil("main screen", () -> shadowOf(lan).peekNextStartedActivity() != null);
        // Connecting opens the main screen with IoMode 2, hands the same session object to the
        // application and saves the address as the first recent entry.
        assertEquals(2, next(lan, IvyActivity.class).getIntExtra("IoMode", 0));
        assertSame(lan.session, ((IvyApplication) lan.getApplication()).getSession());
        assertEquals("127.0.0.1", prefs.getString(LanActivity.recentIpAddressKey1, null));
    }

    @Test
    public void unlistedModelAndMalformedAddressAreRefused() throws Exception {
        // Model 9000 answers but is not a listed model, which gives the error panel; a trailing
        // dot makes the address malformed, and the help text returns without waiting.
        standIn = new InstrumentStandIn("9000").start();
        LanActivity lan = Robolectric.buildActivity(LanActivity.class).setup().get();
        EditText ip = (EditText) lan.findViewById(R.id.ip_edit);
        ip.setText("127.0.0.1");
        TestSupport.waitUntil("error panel", () -> detailText(lan).equals(lan.getString(R.string.lan_error)));
        ip.setText("127.0.0.1.");
        assertEquals(lan.getString(R.string.lan_help), detailText(lan));
    }

    @Test
    public void savedAddressIsListedWhenItAnswers() throws Exception {
        standIn = new InstrumentStandIn("SMU2").start();
        // commit writes synchronously, so the saved address is in place before LanActivity reads
        // its recent entries on start.
        prefs.edit().putString(LanActivity.recentIpAddressKey1, "127.0.0.1").commit();
        LanActivity lan = Robolectric.buildActivity(LanActivity.class).setup().get();
        TestSupport.waitUntil("recent row", () -> lan.ipList.getCount() == 1);
        Instrument row = (Instrument) lan.ipList.getItemAtPosition(0);
        assertEquals("127.0.0.1", row.getAddress());
        assertEquals(AddressSource.RECENT, row.getSource());
    }

    @Test
    public void discoveredServiceNamingSupportedModelIsListed() throws Exception {
        LanActivity lan = Robolectric.buildActivity(LanActivity.class).setup().get();
        ShadowNsdManager nsd = shadowOf((NsdManager) lan.getSystemService(Context.NSD_SERVICE));
        // The discovery listener registers asynchronously, so the test waits before feeding
        // services of type _lxi._tcp.
        TestSupport.waitUntil("discovery", () -> !nsd.getDiscoveryListeners("_lxi._tcp").isEmpty());
        // The printer is resolved like the instrument but must not be listed, since its name names
        // no supported model.
        for (String name : new String[] {"Printer", "SMU SMU2 - 1234567"}) {
            NsdServiceInfo info = new NsdServiceInfo();
            info.setServiceName(name);
            info.setServiceType("_lxi._tcp");
            nsd.getDiscoveryListeners("_lxi._tcp").get(0).onServiceFound(info);
            // Found services are resolved next; the host is set only once the resolve listener
            // exists, as a real resolve would supply it.
            TestSupport.waitUntil("resolve", () -> nsd.getResolveListeners(info) != null);
            info.setHost(InetAddress.getLoopbackAddress());
            nsd.getResolveListeners(info).get(0).onServiceResolved(info);
        }
        TestSupport.waitUntil("discovered row", () -> lan.ipList.getCount() > 0);
        assertEquals(1, lan.ipList.getCount());
        Instrument row = (Instrument) lan.ipList.getItemAtPosition(0);
        assertEquals("127.0.0.1", row.getAddress());
        // The label drops the ' - ' separator and puts '#' before the serial, so 'SMU SMU2 -
        // 1234567' becomes 'SMU SMU2 #1234567'.
        assertEquals("SMU SMU2 #1234567", row.getLabel());
    }

    @Test
    public void tappedRowInScrolledListShowsSelection() throws Exception {
        LanActivity lan = Robolectric.buildActivity(LanActivity.class).setup().get();
        for (int i = 0; i < 30; i++) {
            LanActivity.addCandidate(lan, new Instrument(AddressSource.DISCOVERED, "127.0.0.1", "SMU2 #" + i));
        }
        lan.ipList.setSelection(20);
        TestSupport.waitUntil("scrolled list", () -> lan.ipList.getFirstVisiblePosition() == 20);
        // With row 20 first on screen, child 1 is the view for position 21, the one clicked.
        View row = lan.ipList.getChildAt(1);
        lan.ipList.performItemClick(row, 21, 21);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lan_candidate_top_border).getVisibility());
    }

    @Test
    public void relaunchAfterLanSessionOffersToReconnect() throws Exception {
        standIn = new InstrumentStandIn("SMU2").start();
        // These flags skip the tour and mark the last session as LAN with a saved address, so
        // launch offers to reconnect.
        prefs.edit().putBoolean("FirstTime", false).putBoolean("FirstTime00", false).putBoolean("LastLAN", true)
                .putString(LanActivity.recentIpAddressKey1, "127.0.0.1").commit();
        // OK connects, Cancel goes to the connect screen, OK on an address gone silent toasts.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        Class<?>[] screens = {IvyActivity.class, ConnectActivity.class, ConnectActivity.class};
        for (int i = 0; i < 3; i++) {
            // The previous dialog is kept so that the wait can tell the new launch's prompt from
            // it.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            IvyLaunch launch = Robolectric.buildActivity(IvyLaunch.class).setup().get();
            TestSupport.waitUntil("reconnect dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
            if (i == 2) {
                // On the third pass InstrumentStandIn is closed before OK, so the address no
                // longer answers and launch falls back to the connect screen with a toast.
                standIn.close();
            }
            ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
            TestSupport.waitUntil("next screen", () -> shadowOf(launch).peekNextStartedActivity() != null);
            Intent intent = next(launch, screens[i]);
            if (i == 0) {
                assertEquals(2, intent.getIntExtra("IoMode", 0));
                // Only the accepted reconnect checks for IoMode 2 and a session on the
                // application.
                assertNotNull(((IvyApplication) launch.getApplication()).getSession());
            }
        }
        TestSupport.waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.this_ip_address_is_not_usable),
                ShadowToast.getTextOfLatestToast());
    }
}
