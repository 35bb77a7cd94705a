/*
 * Feeds each batch of measurements into the active channel and updates the compliance and quadrant
 * tracking. It then asks the selected page's measure thread, if one exists, for another tick.
 */
package com.sellevo.ivy;

final class MeasurementListener implements DataListener {
    final IvyActivity activity;

    MeasurementListener(IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onData(float[] indexList, float[] valueList, boolean[] limitedList) {
        // Every sample in the batch is stamped with the same elapsed time.
        float elapsed = activity.undoStateB.getElapsedSeconds();

        boolean anyLimited = false;
        for (int i = 0; i < indexList.length; i++) {
            // Sample i is stored at position length - i - 1, so the last sample gets 0. With three
            // samples the positions are 2, 1 and 0.
            activity.activeChannel.addPoint((indexList.length - i - 1), indexList[i], valueList[i], elapsed);
            // anyLimited stays true once any sample reports limiting.
            if (anyLimited || limitedList[i]) {
                anyLimited = true;
            }
        }
        activity.trackCompliance(anyLimited);
        // Only the first sample feeds quadrant tracking, so an empty indexList throws here.
        activity.trackQuadrant(indexList[0], valueList[0]);
        activity.activeChannel.setCompliance(anyLimited);


        if (activity.measureThreads[activity.selectedNavItem] != null) {
            activity.measureThreads[activity.selectedNavItem].requestTick();
        }
    }
}
