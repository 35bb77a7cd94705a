/*
 * Helpers for Robolectric tests of the main screen: waitUntil polls a condition between passes
 * over the paused main looper, openLanSession puts a LAN session on the application before it
 * builds and resumes IvyActivity, and tap clicks a control-panel row and fills in its value
 * dialog. Each helper runs the main looper before it returns, so callers see what the app posted
 * to the main thread.
 */
package com.sellevo.ivy;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Waits for work that the app hands to its own threads: the main looper runs paused under
 * Robolectric, so each wait idles it while it polls.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** Idles the main looper until the condition holds; fails after five seconds. */
    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked only after an idle and one test of the condition. A condition
        // that already holds returns without any sleep, and the last check can fall about 20 ms
        // plus one idle after the five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling first runs whatever the app's threads posted to the main thread since the
            // last pass, which is usually what the condition depends on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The pause gives the app's own threads time to post more work.
            Thread.sleep(20);
        }
    }

    /**
     * Hands a LAN session to 127.0.0.1:5025 to the application as LanActivity does and opens the
     * main screen on it (IoMode 2). The window is laid out before onResume opens the session, so
     * Robolectric's slow first layout does not hold the main looper during the instrument's 200 ms
     * init window.
     */
    static IvyActivity openLanSession() {
        LanConnection session = new LanConnection();
        session.setHost("127.0.0.1");
        session.resetPort();
        ((IvyApplication) RuntimeEnvironment.getApplication()).setSession(session);
        // The session is stored on the application above, before the activity exists, because
        // onResume opens it. Moving visible() after resume() would put the first layout inside the
        // instrument's init window.
        return Robolectric.buildActivity(IvyActivity.class, new Intent().putExtra("IoMode", 2))
                .create().start().postCreate(null).visible().resume().topActivityResumed(true).get();
    }

    /** Taps a panel row (1 output switch, 5 level, 7 limit) and, for a value row, types the value with its unit in the dialog. */
    static void tap(ControlPanel panel, int row, String value, int unit) {
        ((ViewGroup) panel.getChildAt(row)).getChildAt(1).performClick();
        // A null value stands for a switch row, which opens no dialog, so only the click and the
        // final idle happen.
        if (value != null) {
            // The dialog is taken to be the latest one shown. Its view must hold the number field
            // at child 0 and the unit spinner at child 1, or the casts below fail.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
            ((EditText) fields.getChildAt(0)).setText(value);
            ((Spinner) fields.getChildAt(1)).setSelection(unit);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // This idle runs what the click or the dialog's button posted, so the panel's result is
        // visible when tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
