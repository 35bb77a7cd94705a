/*
 * Runs when the setup sequence finishes and records analytics events for the connection. A
 * "Connect USB" event is sent only when the activity's instrument source is a
 * UsbAccessoryConnection. A "Connect" event labeled with the instrument's model name is sent every
 * time, so a USB connect produces two events.
 */
package com.sellevo.ivy;

import com.google.android.gms.analytics.HitBuilders;

final class ConnectAction implements SequenceCallback {
    final InstrumentSetupTask holder;
    final InstrumentController controller;

    ConnectAction(final InstrumentSetupTask holder,
                  final InstrumentController controller) {
        this.holder = holder;
        this.controller = controller;
    }

    @Override
    public final void onSequenceDone() {
        if (this.holder.callback.activity.instrumentSource instanceof UsbAccessoryConnection) {
            this.holder.callback.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Instrument Function")
                    .setAction("Connect USB")
                    .build());
        }
        this.holder.callback.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Instrument Function")
                .setAction("Connect")
                .setLabel(this.controller.getStateReader().getModelName())
                .build());
    }
}
