/*
 * A click clears the tutorial overlay and rebuilds the channels through setupChannels.
 */
package com.sellevo.ivy;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final IvyActivity activity;

    ResetClickListener(IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.tutorial.hide();
        activity.setupChannels();
    }
}
