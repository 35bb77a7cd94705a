/*
 * Receives each sweep sample for a channel. Only while that channel's output is on, it plots the
 * sample against the elapsed timer, updates the compliance indicator and feeds the activity's
 * quadrant and compliance tracking.
 */
package com.sellevo.ivy;

final class ChannelSampleListener implements SweepListener {

    final IvyActivity activity;

    ChannelSampleListener(final IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSweep(int channel, float current, float voltage, boolean inCompliance) {
        if (this.activity.instrument.getStateReader().isOutputOn(channel)) {
            final float elapsed = this.activity.undoStateA.getElapsedSeconds();
            this.activity.channelViews[channel].addPoint(0, current, voltage, elapsed);
            this.activity.channelViews[channel].setCompliance(inCompliance);
            this.activity.trackQuadrant(current, voltage);
            this.activity.trackCompliance(inCompliance);
        }
        // The sampling thread is asked for its next tick even when the output is off, so ticks
        // keep coming for as long as the thread exists.
        if (this.activity.measureThreads[channel] != null) {
            this.activity.measureThreads[channel].requestTick();
        }
    }

}
