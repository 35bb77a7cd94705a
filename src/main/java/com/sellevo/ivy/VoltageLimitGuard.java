/*
 * Clamps a requested voltage limit before it is sent. The limit is raised to the instrument's
 * minimum, then capped at the largest voltage the data set allows at the present current level. A
 * capped request may show a toast, at most once in any 15-second window shared by all four guards.
 */
package com.sellevo.ivy;

import android.widget.Toast;

final class VoltageLimitGuard implements LimitVListener {
    final IvyActivity activity;
    final ChannelView channel;

    VoltageLimitGuard(IvyActivity activity, ChannelView channelView) {
        this.activity = activity;
        this.channel = channelView;
    }

    @Override
    public final void onLimitV(int index, float value) {
        if (value < activity.instrument.getStateReader().getMinLimitV()) {
            value = activity.instrument.getStateReader().getMinLimitV();
        }
        // levelLimit is the highest voltage the data set allows at the channel's present current
        // level.
        float levelLimit = channel.graph.dataSet.maxXAtY(activity.instrument.getStateReader().getLevelI(index));
        if (value > levelLimit) {
            if (System.currentTimeMillis() - activity.lastLimitWarningTime > 15000L) {
                activity.lastLimitWarningTime = System.currentTimeMillis();
                float maxAmps = channel.graph.dataSet.maxYAtX(value);
                // A zero maxAmps skips the message, but the value is still capped below.
                if (maxAmps != 0.0f) {
                    // The sign of the current level chooses the advice string and signs the
                    // current shown in the message.
                    float sign = java.lang.Math.signum(activity.instrument.getStateReader().getLevelI(index));
                    String max = EngineeringFormat.create(levelLimit).toString() + "V";
                    String amps = EngineeringFormat.create(sign * maxAmps).toString() + "A";
                    String alert = null;
                    if (sign > 0.0f) {
                        alert = activity.getResources().getString(R.string.to_set_a_limit_lower_the_level, max, amps);
                    } else {
                        alert = activity.getResources().getString(R.string.to_set_a_limit_raise_the_level, max, amps);
                    }
                    Toast.makeText(activity, alert, Toast.LENGTH_LONG).show();
                }
            }
            // The cap applies even when the toast is suppressed.
            value = levelLimit;
        }
        activity.instrument.setLimitV(index, value);
    }
}
