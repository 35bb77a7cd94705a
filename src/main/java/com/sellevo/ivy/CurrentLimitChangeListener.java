/*
 * Shows a new current limit in the UI. Each channel view whose channel equals index gets its
 * limit-I marker moved, its graph redrawn and its control panel updated.
 */
package com.sellevo.ivy;

final class CurrentLimitChangeListener implements LimitIListener {
    final IvyActivity activity;

    CurrentLimitChangeListener(IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLimitI(int index, float level) {
        for (ChannelView channelView : activity.channelViews) {
            if (channelView.getChannel() == index) {
                CurveView curveView = channelView.graph;
                curveView.limitIMarker.setPosition(level);
                // The marker is shown only while the graph is on screen, but its position is
                // updated either way.
                if (curveView.isShown()) {
                    curveView.limitIMarker.show();
                }
                curveView.invalidate();
                channelView.controlPanel.setLimitI(level);
            }
        }
    }
}
