/*
 * Mirrors a new current level for one channel into the matching channel view: it moves the graph's
 * current marker, invalidates the graph so it redraws, and updates the control panel's current
 * value. Views of other channels are left alone.
 */
package com.sellevo.ivy;

final class CurrentLevelListener implements LevelIListener {

    final IvyActivity activity;

    CurrentLevelListener(final IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLevelI(int channel, float i) {
        for (final ChannelView child : this.activity.channelViews) {
            if (child.getChannel() == channel) {
                final CurveView curveView = child.graph;
                curveView.levelIMarker.setPosition(i);
                curveView.invalidate();
                child.controlPanel.setLevelI(i);
            }
        }
    }

}
