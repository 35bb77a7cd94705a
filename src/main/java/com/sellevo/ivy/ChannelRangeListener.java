/*
 * Applies a new current span and voltage span to the graph of every channel view in the activity,
 * so all channels get the same range.
 */
package com.sellevo.ivy;

final class ChannelRangeListener implements RangeListener {

    final IvyActivity activity;

    ChannelRangeListener(final IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRange(float currentSpan, float voltageSpan) {
        for (final ChannelView child : this.activity.channelViews) {
            child.graph.setRange(currentSpan, voltageSpan);
        }
    }

}
