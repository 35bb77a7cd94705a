/*
 * Hands the share target the user picked to the activity's shareResult.
 */
package com.sellevo.ivy;

final class ResultListener implements ShareSelectionCallback {
    final IvyActivity activity;

    ResultListener(IvyActivity outerClass) {
        this.activity = outerClass;
    }

    @Override
    public final void onTargetSelected(ShareTarget source) {
        activity.shareResult(source);
    }
}
