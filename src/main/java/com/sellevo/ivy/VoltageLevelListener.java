/*
 * Voltage counterpart of CurrentLevelListener. For each view matching the channel, it moves the
 * graph's voltage marker, redraws the graph and updates the control panel's voltage value; other
 * views are unchanged.
 */
package com.sellevo.ivy;

final class VoltageLevelListener implements LevelVListener {

    final IvyActivity activity;

    VoltageLevelListener(final IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLevelV(int channel, float v) {
        for (final ChannelView child : this.activity.channelViews) {
            if (child.getChannel() == channel) {
                final CurveView curveView = child.graph;
                curveView.levelVMarker.setPosition(v);
                curveView.invalidate();
                child.controlPanel.setLevelV(v);
            }
        }
    }

}
