/*
 * Clamps a requested current limit before it is sent to the instrument. The limit is first raised
 * to the instrument's minimum, then capped at the highest current the channel's data set allows at
 * the present voltage level. A capped request may also bring up a toast that tells the user how to
 * change the voltage.
 */
package com.sellevo.ivy;

import android.widget.Toast;

final class CurrentLimitGuard implements LimitIListener {
    final IvyActivity activity;
    final ChannelView channel;

    CurrentLimitGuard(IvyActivity activity, ChannelView channelView) {
        this.activity = activity;
        this.channel = channelView;
    }

    @Override
    public final void onLimitI(int index, float value) {
        if (value < activity.instrument.getStateReader().getMinLimitI()) {
            value = activity.instrument.getStateReader().getMinLimitI();
        }
        // levelLimit is the largest current the data set permits at the channel's present voltage
        // level.
        float levelLimit = channel.graph.dataSet.maxYAtX(activity.instrument.getStateReader().getLevelV(index));
        if (value > levelLimit) {
            // lastLimitWarningTime is shared with the other three guards, so a toast from any of
            // them silences all the others for the next 15000 ms.
            if (System.currentTimeMillis() - activity.lastLimitWarningTime > 15000L) {
                activity.lastLimitWarningTime = System.currentTimeMillis();
                float maxVolts = channel.graph.dataSet.maxXAtY(value);
                // A zero maxVolts skips the message, but the value is still capped below.
                if (maxVolts != 0.0f) {
                    // The sign of the voltage level chooses between the lower and raise advice
                    // strings, and it also signs the voltage shown in the message.
                    float sign = java.lang.Math.signum(activity.instrument.getStateReader().getLevelV(index));
                    String max = EngineeringFormat.create(levelLimit).toString() + "A";
                    String volts = EngineeringFormat.create(sign * maxVolts).toString() + "V";
                    String alert = null;
                    if (sign > 0.0f) {
                        alert = activity.getResources().getString(R.string.to_set_a_limit_lower_the_level, max, volts);
                    } else {
                        alert = activity.getResources().getString(R.string.to_set_a_limit_raise_the_level, max, volts);
                    }
                    Toast.makeText(activity, alert, Toast.LENGTH_LONG).show();
                }
            }
            // The cap applies whether or not a toast was shown.
            value = levelLimit;
        }
        activity.instrument.setLimitI(index, value);
    }
}
