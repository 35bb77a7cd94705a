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
            final float mT = this.activity.undoStateA.elapsed();
            this.activity.channelViews[channel].addPoint(0, v, i, mT);
            this.activity.channelViews[channel].setCompliance(triangular);
            IvyActivity.access$1500(this.activity, v, i);
            IvyActivity.access$400(this.activity, triangular);
        }
        if (this.activity.measureThreads[channel] != null) {
            this.activity.measureThreads[channel].requestTick();
        }
    }

}
