/*
 * One read step that SamplingThread posts to the UI thread. In sweep mode it asks the instrument
 * for a sweep slice, passing this channel's voltage and current levels and the step channel. The
 * start and stop values are the voltage ones or the current ones, as stepIsVoltage chooses.
 * Outside sweep mode it reads the channel once.
 */
package com.sellevo.ivy;

final class SamplingTick implements Runnable {

    final SamplingThread thread;

    SamplingTick(final SamplingThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        if (this.thread.activity.sweepMode) {
            final float start, stop;
            if (this.thread.activity.stepIsVoltage) {
                start = this.thread.activity.stepStartV;
                stop = this.thread.activity.stepStopV;
            } else {
                start = this.thread.activity.stepStartI;
                stop = this.thread.activity.stepStopI;
            }
            this.thread.activity.instrument.sliceSweep(this.thread.activity.instrument.getStateReader().getLevelV(this.thread.channel), this.thread.activity.instrument.getStateReader().getLevelI(this.thread.channel), this.thread.activity.stepChannel, this.thread.activity.stepIsVoltage, start, stop);
        } else {
            this.thread.activity.instrument.readChannel(this.thread.channel);
        }
    }
}
