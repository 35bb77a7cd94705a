/*
 * Forwards an output on/off change for channel index directly to the instrument, without checks.
 */
package com.sellevo.ivy;

final class OutputEnableListener implements OutputListener {
    final IvyActivity activity;

    OutputEnableListener(IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOutput(int index, boolean enabled) {
        activity.instrument.setOutput(index, enabled);
    }
}
