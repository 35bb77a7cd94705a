/*
 * Handles picks in the action bar channel list, and each pick sends an analytics event. Positions
 * 0 and 1 show only SMU A or SMU B and leave sweep mode. If sweep mode was on, they also stop the
 * instrument, switch off both outputs, zero both levels, restore a saved limit on the step channel
 * and show the graph menu item again. Any higher position selects A+B. Without configured steps,
 * it opens StepDialogActivity with request code 1; otherwise it starts the step sweep at once.
 */
package com.sellevo.ivy;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class SmuNavigationListener implements ActionBar.OnNavigationListener {

    final IvyActivity activity;

    SmuNavigationListener(final IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
        IvyApplication mApp = (IvyApplication) this.activity.getApplication();
        Tracker mTracker = mApp.getTracker(TrackerId.APP_TRACKER);
        // itemPosition is used as an index into channelViews, so list entries 0 and 1 must match
        // the first two channel views.
        if (itemPosition < 2) {
            String sent = (itemPosition == 1) ? "Select SMU B" : "Select SMU A";
            HitBuilders.EventBuilder myBuilder = new HitBuilders.EventBuilder();
            mTracker.send(myBuilder.setCategory("Interaction")
                    .setAction(sent)
                    .build());
            // All views are hidden first; only the picked one is made visible at the end.
            for (int i = 0; i < this.activity.channelViews.length; ++i) {
                this.activity.channelViews[i].setVisibility(View.GONE);
            }
            this.activity.activeChannel = this.activity.channelViews[itemPosition];
            this.activity.selectedNavItem = itemPosition;
            // Instrument sweep mode is turned off on every single-channel pick, even when the
            // activity was not in sweep mode.
            this.activity.instrument.setSweepMode(false);
            if (this.activity.sweepMode) {
                this.activity.instrument.stop();
                this.activity.instrument.setOutput(0, false);
                this.activity.instrument.setOutput(1, false);
                this.activity.instrument.setLevelV(0, 0.0f);
                this.activity.instrument.setLevelV(1, 0.0f);
                this.activity.instrument.setLevelI(0, 0.0f);
                this.activity.instrument.setLevelI(1, 0.0f);
                // A voltage step restores stepSavedLimitI on the step channel, and a current step
                // restores stepSavedLimitV.
                if (this.activity.stepIsVoltage) {
                    this.activity.instrument.setLimitI(this.activity.stepChannel, this.activity.stepSavedLimitI);
                } else {
                    this.activity.instrument.setLimitV(this.activity.stepChannel, this.activity.stepSavedLimitV);
                }
                MenuItem mItem = this.activity.optionsMenu.findItem(R.id.graph);
                mItem.setVisible(true);
            }
            this.activity.endSweepMode();
            this.activity.activeChannel.setVisibility(View.VISIBLE);
            return true;
        } else {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Interaction").setAction("Select SMU A+B").build());
            if (!this.activity.stepsConfigured) {
                final Intent launchIntent = new Intent(this.activity, StepDialogActivity.class);
                try {
                    final Bundle initialState = new Bundle();
                    // MAX_V comes from the instrument's interlock limit and MAX_I from the top of
                    // the active graph's data bounds. The other entries prefill the last step
                    // settings.
                    initialState.putFloat("com.sellevo.ivy.MAX_V", this.activity.instrument.getStateReader().getInterlockLimit());
                    initialState.putFloat("com.sellevo.ivy.MAX_I", this.activity.activeChannel.graph.dataSet.getBounds().top);
                    initialState.putInt("com.sellevo.ivy.CHANNEL", this.activity.stepChannel);
                    initialState.putBoolean("com.sellevo.ivy.FUNCTION", this.activity.stepIsVoltage);
                    initialState.putFloat("com.sellevo.ivy.START_V", this.activity.stepStartV);
                    initialState.putFloat("com.sellevo.ivy.STOP_V", this.activity.stepStopV);
                    initialState.putFloat("com.sellevo.ivy.START_I", this.activity.stepStartI);
                    initialState.putFloat("com.sellevo.ivy.STOP_I", this.activity.stepStopI);
                    // TRANSITION is always true on this path.
                    initialState.putBoolean("com.sellevo.ivy.TRANSITION", true);
                    launchIntent.putExtra("com.sellevo.ivy.StepDialogBundle", initialState);
                    this.activity.startActivityForResult(launchIntent, 1);
                } catch (final ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (final Exception mException) {
                    mException.printStackTrace();
                }
            } else {
                // Same start and stop choice as in SamplingTick: voltage values for a voltage
                // step, current values otherwise.
                final float start, stop;
                if (this.activity.stepIsVoltage) {
                    start = this.activity.stepStartV;
                    stop = this.activity.stepStopV;
                } else {
                    start = this.activity.stepStartI;
                    stop = this.activity.stepStopI;
                }
                this.activity.setStepSweep(this.activity.stepChannel, this.activity.stepIsVoltage, start, stop, true);
            }
            // Both branches return true, so the selection is always reported as handled.
            return true;
        }
    }
}
