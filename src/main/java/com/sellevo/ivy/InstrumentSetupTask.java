/*
 * A Runnable that, when its guard allows, shows both channel buttons and creates an
 * InstrumentController for the activity's instrument source. It attaches the controller's
 * interlock, failure and init handlers and removes the simulation note if there is one. It then
 * installs the controller and calls setupChannels. It reaches the activity only through the
 * SemaphoreCallback it was given.
 */
package com.sellevo.ivy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class InstrumentSetupTask implements Runnable {
    final SemaphoreCallback callback;

    InstrumentSetupTask(SemaphoreCallback semaphoreCallback) {
        callback = semaphoreCallback;
    }

    @Override
    public final void run() {
        // Runs only when not simulating, or once the simulation has started.
        if (callback.activity.simulationStarted || !callback.activity.simulating) {
            callback.activity.showChannelAButton();
            callback.activity.showChannelBButton();
            // A fresh controller replaces the activity's instrument. Its ready, failure and init
            // handlers are wired before it is assigned.
            InstrumentController instrument = new InstrumentController(callback.activity, callback.activity.instrumentSource);
            instrument.interlockAction = new SafetyWarningDialog(this);
            instrument.setFailureListener(new BusyPromptDialog(this, instrument));
            instrument.initCallback = new ConnectAction(this, instrument);
            // The first child of the content view must be a RelativeLayout for this removal.
            if (callback.activity.simulationNote != null) {
                View rootView = callback.activity.findViewById(android.R.id.content);
                RelativeLayout layout = (RelativeLayout) ((ViewGroup) rootView).getChildAt(0);
                layout.removeView(callback.activity.simulationNote);
            }
            // setupChannels runs after this assignment, so it works with the new controller.
            callback.activity.instrument = instrument;
            callback.activity.setupChannels();
        }
    }

}
