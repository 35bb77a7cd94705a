/*
 * Pushes a channel's new source function to the graph and the control panel of every channel view
 * whose channel number matches. Views for other channels are unchanged.
 */
package com.sellevo.ivy;

final class FunctionChangeListener implements FunctionListener {

    final IvyActivity activity;

    FunctionChangeListener(final IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFunction(int channel, SourceFunction function) {
        for (final ChannelView child : this.activity.channelViews) {
            if (child.getChannel() == channel) {
                child.graph.setFunction(function);
                child.controlPanel.setFunction(channel, function);
            }
        }
    }

}
