/*
 * Receives the result of a connection attempt. A result of 0 schedules instrument setup on the UI
 * thread, and every result releases the semaphore.
 */
package com.sellevo.ivy;

import com.google.android.gms.analytics.Tracker;

import java.util.concurrent.Semaphore;

final class SemaphoreCallback implements SessionCallback {
    final IvyActivity activity;
    final Semaphore semaphore;
    final Tracker tracker;

    SemaphoreCallback(IvyActivity activity, Semaphore semaphore, Tracker tracker) {
        super();
        this.activity = activity;
        this.semaphore = semaphore;
        this.tracker = tracker;
    }

    @Override
    public final void onResult(InstrumentSession session, int result) {
        // Setup runs on the UI thread because this callback may come from another thread.
        if (result == 0) {
            activity.runOnUiThread(new InstrumentSetupTask(this));
        }
        // Release comes after the UI post, so a thread waiting on the semaphore resumes with setup
        // already queued.
        semaphore.release();
    }
}
