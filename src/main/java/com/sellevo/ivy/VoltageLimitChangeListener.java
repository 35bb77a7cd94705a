package com.sellevo.ivy;

final class VoltageLimitChangeListener implements LimitVListener {
    final IvyActivity activity;

    VoltageLimitChangeListener(IvyActivity activity) {
        this.activity = activity;
    }

    /**
     * Every channel view matching index moves its voltage-limit marker, highlights it only when
     * shown, redraws, and updates its source panel.
     */
    @Override
    public final void onLimitV(int index, float level) {
        for (ChannelView channelView : activity.channelViews) {
            if (channelView.getChannel() == index) {
                CurveView curveView = channelView.curveView;
                curveView.limitVMarker.setValue(level);
                if (curveView.isShown()) {
                    curveView.limitVMarker.highlight();
                }
                curveView.invalidate();
                channelView.sourcePanel.setLimitV(level);
            }
        }
    }
}
