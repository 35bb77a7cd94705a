package com.sellevo.ivy;

final class ChartBoundsListener implements BoundsListener {

    final IvyActivity activity;

    ChartBoundsListener(final IvyActivity activity) {
        this.activity = activity;
    }

    /**
     * Every chart gets the same Bounds instance, so changing that object later affects all of
     * them. Plots are laid out again after the bounds are set.
     */
    @Override
    public final void onBounds(float minX, float maxX, float minY, float maxY) {
        final Bounds mBounds = new Bounds(minX, maxX, minY, maxY);
        final ChannelView[] mChildren = this.activity.channelViews;
        for (final ChannelView child : mChildren) {
            final CurveView curve = child.graph;
            curve.dataSet.add(mBounds);
            curve.layoutPlots();
        }
    }

}
