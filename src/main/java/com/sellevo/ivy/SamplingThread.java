/*
 * Background loop that paces reads for one channel. Every 10 ms it checks tickPending; when the
 * flag is set, it clears it, waits 10 ms and posts a SamplingTick to the UI thread.
 * ChannelSampleListener raises the flag again through requestTick when a sample arrives, and
 * stopRequested ends the loop.
 */
package com.sellevo.ivy;

final class SamplingThread extends Thread {

    volatile boolean stopRequested = false;
    /**
     * Starts true so the first tick is posted without waiting for a sample.
     */
    volatile boolean tickPending = true;
    final int channel;
    final IvyActivity activity;

    public SamplingThread(final IvyActivity activity, final int channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public final void run() {
        while (!this.stopRequested) {
            if (!this.tickPending) {
                try {
                    Thread.sleep(10L);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                this.tickPending = false;
                try {
                    Thread.sleep(10L);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
                this.activity.runOnUiThread(new SamplingTick(this));
            }
        }
    }//end run()

    public synchronized final void requestTick() {
        this.tickPending = true;
    }
}
