package com.sellevo.ivy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import standin.InstrumentStandIn;

/**
 * J20: an instrument attached as a USB accessory runs the main screen over UsbAccessoryConnection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbHostStandIn.class)
public class UsbAccessoryTest {

    /**
     * Stays null in the test that starts no instrument, and tearDown then skips the close.
     */
    private InstrumentStandIn standIn;

    @After
    public void tearDown() {
        if (standIn != null) {
            standIn.close();
        }
    }

    /**
     * Runs UsbAccessoryActivity through setup with the attach action and returns the next activity
     * it started, so the caller can check which screen the accessory leads to.
     */
    private static Intent launchFromAccessory() {
        Intent attached = new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        return shadowOf(Robolectric.buildActivity(UsbAccessoryActivity.class, attached).setup().get())
                .getNextStartedActivity();
    }

    /** Attach → tour on first run, main screen later; output on gives readings; detach disconnects. */
    @Test
    public void attachedInstrumentRunsMainScreenOverUsb() throws Exception {
        // The instrument must be listening before the app opens the accessory, because
        // openAccessory connects to its port and throws when nothing answers.
        standIn = new InstrumentStandIn("SMU2").start();
        Context context = RuntimeEnvironment.getApplication();
        // Shadow.extract returns the UsbHostStandIn named in @Config, so attach() sets the
        // accessory and permission that the app's UsbManager reports.
        UsbHostStandIn host = Shadow.extract(context.getSystemService(UsbManager.class));
        host.attach();

        // Before FirstTime is stored as false, the launch goes to the tour with launch_usb set.
        // Writing the flag with commit() makes the second launch go straight to IvyActivity.
        Intent tour = launchFromAccessory();
        assertEquals(TourActivity.class.getName(), tour.getComponent().getClassName());
        assertTrue(tour.getBooleanExtra("launch_usb", false));
        context.getSharedPreferences("Preferences", 0).edit().putBoolean("FirstTime", false).commit();
        Intent main = launchFromAccessory();
        assertEquals(IvyActivity.class.getName(), main.getComponent().getClassName());

        // Up to resume only: the init sequence wants its echoes within 800 ms, and the paused
        // main looper hands them on only while the test waits.
        IvyActivity activity = Robolectric.buildActivity(IvyActivity.class, main)
                .create().start().postCreate(null).resume().get();
        // The list navigation mode is the sign that the init sequence finished over USB. waitUntil
        // keeps idling the looper, so the instrument's echoes reach the app while it waits.
        TestSupport.waitUntil("the instrument ready over USB",
                () -> activity.getActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST);
        // Row 9 of the panel holds the reading text at child 1. It stays empty until a reading
        // arrives after the output is switched on.
        activity.channelViews[0].controlPanel.setOutput(true);
        TextView reading = (TextView) ((LinearLayout) activity.channelViews[0].controlPanel.getChildAt(9)).getChildAt(1);
        TestSupport.waitUntil("a reading from the instrument", () -> reading.getText().length() > 0);

        // The test passes only once the detach broadcast has led to the instrument_disconnected
        // toast.
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
        TestSupport.waitUntil("the disconnect notice",
                () -> context.getString(R.string.instrument_disconnected).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** With nothing attached, the session answers failure at once (onResume waits for it) and the main screen opens. */
    @Test
    public void mainScreenOpensWithNothingAttached() {
        IvyActivity activity = Robolectric.buildActivity(IvyActivity.class).create().start().postCreate(null).resume().visible().get();
        assertNull(activity.instrument);
    }
}
