/*
 * Turns a bounds report into one Bounds object, appends it to each channel graph's data set and
 * lays out that graph's plots again. The same Bounds instance is shared by all the graphs.
 */
package com.sellevo.ivy;

final class ChartBoundsListener implements BoundsListener {

    final IvyActivity activity;

    ChartBoundsListener(final IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBounds(float minVoltage, float minCurrent, float maxVoltage, float maxCurrent) {
        final Bounds bounds = new Bounds(minVoltage, minCurrent, maxVoltage, maxCurrent);
        for (final ChannelView child : this.activity.channelViews) {
            final CurveView curve = child.graph;
            curve.dataSet.add(bounds);
            curve.layoutPlots();
        }
    }

}
