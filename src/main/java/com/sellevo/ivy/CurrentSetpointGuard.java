/*
 * Clamps a requested current setpoint to what the channel's data set allows at the present voltage
 * limit, then sends it to the instrument. A capped request may show a toast at most once per
 * 15-second shared window.
 */
package com.sellevo.ivy;

import android.widget.Toast;

final class CurrentSetpointGuard implements LevelIListener {
    final IvyActivity activity;
    final ChannelView channel;

    CurrentSetpointGuard(IvyActivity activity, ChannelView channelView) {
        this.activity = activity;
        this.channel = channelView;
    }

    @Override
    public final void onLevelI(int index, float value) {
        // The cap is compared with the magnitude of the request, so negative setpoints are checked
        // against the same bound.
        float levelLimit = channel.graph.dataSet.maxYAtX(activity.instrument.getStateReader().getLimitV(index));
        if (java.lang.Math.abs(value) > levelLimit) {
            if (System.currentTimeMillis() - activity.lastLimitWarningTime > 15000L) {
                activity.lastLimitWarningTime = System.currentTimeMillis();
                // maxXAtY receives the signed value, not its magnitude.
                float maxVolts = channel.graph.dataSet.maxXAtY(value);
                if (maxVolts != 0.0f) {
                    float sign = java.lang.Math.signum(value);
                    String max = EngineeringFormat.create(sign * levelLimit).toString() + "A";
                    String volts = EngineeringFormat.create(maxVolts).toString() + "V";
                    String alert = null;
                    if (sign > 0.0f) {
                        alert = activity.getResources().getString(R.string.to_set_a_level_greater_than, max, volts);
                    } else {
                        alert = activity.getResources().getString(R.string.to_set_a_level_less_than, max, volts);
                    }
                    Toast.makeText(activity, alert, Toast.LENGTH_LONG).show();
                }
            }
            // The sign is kept and the magnitude is capped. For example, a request of -3 with
            // levelLimit 2 sends -2.
            value = java.lang.Math.signum(value) * levelLimit;
        }
        activity.instrument.setLevelI(index, value);
    }
}
