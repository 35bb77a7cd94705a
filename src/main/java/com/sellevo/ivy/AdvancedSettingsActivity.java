/*
 * Builds the advanced settings screen in code rather than from a layout. It reads the model, sense
 * mode and auto-sense flag from the launching intent, adds a two-line sense row and a one-line
 * About row, and shows the current mode under the sense row. Clicks go to listener objects that
 * get this activity. After a new mode is stored in senseMode, setupChannels refreshes the summary
 * and sets the result returned to the caller.
 */
package com.sellevo.ivy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Advanced settings: a sense mode row (auto, 2-wire local or 4-wire remote) and an About row. The
 * values arrive in the "Bundle" extra as "Model", "Sense" and "AutoSense"; a changed sense mode goes
 * back as "Sense" in the result's "Bundle" extra.
 */
public class AdvancedSettingsActivity extends Activity {
    /** The instrument description shown on the about screen. */
    String model;
    /** -1 auto, 0 local (2-wire), 1 remote (4-wire). */
    int senseMode;
    /** Whether the instrument offers the auto sense mode. */
    boolean showAutoOption;

    TextView senseSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.advanced_screen_title);

        // The launching intent must carry this extra; the three reads below assume it is there.
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        model = bundle.getString("Model");
        senseMode = bundle.getInt("Sense");
        showAutoOption = bundle.getBoolean("AutoSense");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = getLayoutInflater();

        View senseRow = inflater.inflate(android.R.layout.simple_list_item_2, layout, false);
        ((TextView) senseRow.findViewById(android.R.id.text1)).setText(R.string.sense_mode);
        // Kept as a field so showSenseMode can rewrite the summary after each pick.
        senseSummary = (TextView) senseRow.findViewById(android.R.id.text2);
        senseRow.setOnClickListener(new SenseModeClickListener(this));
        layout.addView(senseRow);

        View aboutRow = inflater.inflate(android.R.layout.simple_list_item_1, layout, false);
        ((TextView) aboutRow.findViewById(android.R.id.text1)).setText(R.string.advanced_row_about);
        aboutRow.setOnClickListener(new AboutClickListener(this));
        layout.addView(aboutRow);

        setContentView(layout);
        // Runs after setContentView, so the summary shows the mode passed in before anything is
        // picked.
        showSenseMode();
    }

    /**
     * Called after a sense mode is picked: shows it and hands it back to the caller as the result.
     */
    final void setupChannels() {
        showSenseMode();

        Bundle bundle = new Bundle();
        bundle.putInt("Sense", senseMode);
        Intent result = new Intent();
        result.putExtra("Bundle", bundle);
        // Each pick replaces the previous result, so the caller receives only the last mode
        // chosen.
        setResult(RESULT_OK, result);
    }

    private void showSenseMode() {
        int text;
        switch (senseMode) {
            case -1:
                text = R.string.sense_auto;
                break;
            case 1:
                text = R.string.sense_remote;
                break;
            // Any value other than -1 and 1, including 0, is shown as local.
            default:
                text = R.string.sense_local;
                break;
        }
        senseSummary.setText(text);
    }
}
