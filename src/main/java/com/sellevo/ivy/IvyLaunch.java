/*
 * Decides the first screen at launch and then finishes, so that this activity stays out of the
 * back stack. A first run opens the tour. A later run whose last connection was over LAN, and that
 * has a saved address, probes that address and leaves the next step to a callback. Any other case
 * opens the connect screen.
 */
package com.sellevo.ivy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public class IvyLaunch extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        RateReminder.forContext(this).incrementLaunchCount();

        Intent intent;
        SharedPreferences settings = getSharedPreferences("Preferences", MODE_PRIVATE);

        // Check for first-run
        if (settings.getBoolean("FirstTime", true) || settings.getBoolean("FirstTime00", true)) {
            // First-run, go to tour page
            intent = new Intent(this, TourActivity.class);

        } else {
            // Not first-run, attempt to reconnect if requested
            if (settings.getBoolean("LastLAN", false)) {
                // This key is written by LanActivity's stored recent addresses, the first of its
                // two saved entries.
                String ip = settings.getString(LanActivity.recentIpAddressKey1, null);
                if (ip != null) {
                    ConnectionVerifier verifier = new ConnectionVerifier(ip);
                    // The probe accepts both supported and unsupported models and gives up after
                    // 500 ms.
                    ArrayList models = new ArrayList();
                    models.addAll(Arrays.asList(getResources().getStringArray(R.array.supported_models)));
                    models.addAll(Arrays.asList(getResources().getStringArray(R.array.unsupported_models)));
                    verifier.setExpectedModels(models)
                            .setTimeout(500);
                    verifier.start(new ReconnectLaunchCallback(this, ip, verifier));
                    // Returns without calling startNext or finish; ReconnectLaunchCallback
                    // receives this activity, the address and the verifier.
                    return;
                }
            }
            intent = new Intent(this, ConnectActivity.class);
        }

        startNext(intent);

    }

    /**
     * Clears activities above the target, starts it in a new task, and finishes this activity so
     * that Back does not return here.
     */
    final void startNext(Intent next) {
        next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(next);
        finish();
    }

}
