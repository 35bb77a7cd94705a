/*
 * Clamps a requested voltage setpoint to what the data set allows at the present current limit,
 * then sends it. A capped request may show a toast, limited by the shared 15-second window.
 */
package com.sellevo.ivy;

import android.widget.Toast;

final class VoltageSetpointGuard implements LevelVListener {
    final IvyActivity activity;
    final ChannelView channel;

    VoltageSetpointGuard(IvyActivity activity, ChannelView channelView) {
        this.activity = activity;
        this.channel = channelView;
    }

    @Override
    public final void onLevelV(int index, float value) {
        // The cap is compared with the magnitude of the request, so negative setpoints face the
        // same bound.
        float levelLimit = channel.graph.dataSet.maxXAtY(activity.instrument.getStateReader().getLimitI(index));
        if (java.lang.Math.abs(value) > levelLimit) {
            if (System.currentTimeMillis() - activity.lastLimitWarningTime > 15000L) {
                activity.lastLimitWarningTime = System.currentTimeMillis();
                // maxYAtX receives the signed value.
                float maxAmps = channel.graph.dataSet.maxYAtX(value);
                if (maxAmps != 0.0f) {
                    float sign = java.lang.Math.signum(value);
                    String max = EngineeringFormat.create(sign * levelLimit).toString() + "V";
                    String amps = EngineeringFormat.create(maxAmps).toString() + "A";
                    String alert = null;
                    if (sign > 0.0f) {
                        alert = activity.getResources().getString(R.string.to_set_a_level_greater_than, max, amps);
                    } else {
                        alert = activity.getResources().getString(R.string.to_set_a_level_less_than, max, amps);
                    }
                    Toast.makeText(activity, alert, Toast.LENGTH_LONG).show();
                }
            }
            // The sign is kept and the magnitude is capped. For example, a request of -12 with
            // levelLimit 10 sends -10.
            value = java.lang.Math.signum(value) * levelLimit;
        }
        activity.instrument.setLevelV(index, value);
    }
}
