/*
 * Runs the whole start path against InstrumentStandIn. Robolectric records started activities but
 * does not run them, so each recorded intent is followed by building the activity it names. The
 * loop ends when the current screen starts nothing. That last screen is drawn into a bitmap saved
 * as a PNG, and its visible text is printed.
 */
package com.sellevo.ivy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.InstrumentStandIn;

/**
 * Starts the app in its host: the instrument stand-in on 127.0.0.1:5025 (model from
 * -Divy.standin.model), then IvyLaunch, following each activity it starts as Android does. Saves
 * the screen it lands on to target/start.png and prints that screen's visible text. Run by name
 * (see the README); surefire does not pick it up by default.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (InstrumentStandIn standIn = new InstrumentStandIn().start()) {
            System.out.println("Instrument stand-in " + standIn.getModel() + " on 127.0.0.1:" + InstrumentStandIn.DEFAULT_PORT);
            Activity screen = Robolectric.buildActivity(IvyLaunch.class).setup().get();
            // Idling runs posted work, so an activity start posted by the launch screen is
            // recorded before the loop looks for it.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
                System.out.println("Started " + next.getComponent().getShortClassName());
                // asSubclass throws if the started component is not an Activity, which stops the
                // walk there.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            View decor = screen.getWindow().getDecorView();
            // The decor's size comes from the layout done during setup; createBitmap rejects a
            // width or height of zero.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + screen.getLocalClassName() + " saved to target/start.png; its text:");
            printText(decor);
        }
    }

    /** Prints the text of each TextView (and Button) shown on the screen, tour pages off-screen left out. */
    private static void printText(View view) {
        // A TextView is printed only if it is shown, has a visible rectangle and has text; the
        // visible rectangle check skips tour pages placed off screen. Other views are searched
        // only when they are groups.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
