/*
 * Shows a new voltage limit in the UI. Each channel view whose channel equals index gets its
 * limit-V marker moved, its graph redrawn and its control panel updated.
 */
package com.sellevo.ivy;

final class VoltageLimitChangeListener implements LimitVListener {
    final IvyActivity activity;

    VoltageLimitChangeListener(IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLimitV(int index, float level) {
        for (ChannelView channelView : activity.channelViews) {
            if (channelView.getChannel() == index) {
                CurveView curveView = channelView.graph;
                curveView.limitVMarker.setPosition(level);
                // The marker is shown only while the graph is on screen, but its position is set
                // either way.
                if (curveView.isShown()) {
                    curveView.limitVMarker.show();
                }
                curveView.invalidate();
                channelView.controlPanel.setLimitV(level);
            }
        }
    }
}
