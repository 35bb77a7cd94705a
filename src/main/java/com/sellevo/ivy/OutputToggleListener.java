/*
 * Reacts to a channel output turning on or off by updating control panels, running or pausing the
 * elapsed timers, and starting or stopping that channel's SamplingThread in measureThreads. That
 * array holds at most one thread per channel.
 */
package com.sellevo.ivy;

import android.widget.Toast;

final class OutputToggleListener implements OutputListener {

    final IvyActivity activity;

    OutputToggleListener(final IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOutput(int channel, boolean on) {
        int target = channel;
        for (final ChannelView child : this.activity.channelViews) {
            // In sweep mode, target takes each view's own channel, so every panel gets the new
            // output state.
            if (this.activity.sweepMode) {
                target = child.getChannel();
                if (target == 0) {
                    this.activity.instrument.stop();
                }
            }
            if (child.getChannel() == target) {
                child.controlPanel.setOutput(on);
            }
        }
        final SamplingThread myThread = this.activity.measureThreads[channel];
        if (on) {
            if (!this.activity.sweepMode) {
                this.activity.undoStateA.start();
            } else {
                this.activity.undoStateB.start();
            }
            // In sweep mode, a thread starts only for the channel picked in the navigation list.
            if ((myThread == null) && ((!this.activity.sweepMode) || (channel == this.activity.selectedNavItem))) {
                this.activity.measureThreads[channel] = new SamplingThread(this.activity, channel);
                this.activity.measureThreads[channel].start();
            }
        } else if (myThread != null) {
            myThread.stopRequested = true;
            try {
                // The stop flag ends the loop. Join waits at most 200 ms, and the slot is cleared
                // either way.
                myThread.join(200L);
            } catch (InterruptedException mInterruptedException) {
                Toast.makeText(this.activity.getApplicationContext(), "FAIL", Toast.LENGTH_LONG).show();
                mInterruptedException.printStackTrace();
            }
            this.activity.measureThreads[channel] = null;
            // Timer A pauses only when both outputs are off.
            if ((!this.activity.instrument.getStateReader().isOutputOn(0)) && (!this.activity.instrument.getStateReader().isOutputOn(1))) {
                this.activity.undoStateA.pause();
            }
            this.activity.undoStateB.pause();
        }
    }

}
