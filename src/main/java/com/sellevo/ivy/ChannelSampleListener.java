package com.sellevo.ivy;

final class ChannelSampleListener implements SweepListener {

    final IvyActivity activity;

    ChannelSampleListener(final IvyActivity activity) {
        this.activity = activity;
    }

    /**
     * A point is plotted only while this channel's output is on. The sampling thread is re-armed
     * regardless, so sampling goes on while the output is off.
     */
    @Override
    public final void onSweep(int channel, float v, float i, boolean triangular) {
        if (this.activity.instrument.getStateReader().isOutputOn(channel)) {
            final float mT = this.activity.undoStateA.getElapsedSeconds();
            this.activity.channelViews[channel].addPoint(0, v, i, mT);
            this.activity.channelViews[channel].setCompliance(triangular);
            this.activity.trackQuadrant(v, i);
            this.activity.trackCompliance(triangular);
        }
        if (this.activity.measureThreads[channel] != null) {
            this.activity.measureThreads[channel].requestTick();
        }
    }

}
