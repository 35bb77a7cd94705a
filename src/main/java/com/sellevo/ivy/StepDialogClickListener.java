/*
 * Opens the step dialog activity with the current step settings and limits packed into one bundle
 * extra.
 */
package com.sellevo.ivy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class StepDialogClickListener implements View.OnClickListener {
    final IvyActivity activity;

    StepDialogClickListener(IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, StepDialogActivity.class);
        try {
            Bundle args = new Bundle();
            // getInterlockLimit supplies the value stored as MAX_V.
            args.putFloat("com.sellevo.ivy.MAX_V", activity.instrument.getStateReader().getInterlockLimit());
            // Max current comes from the active channel's envelope bounds, while max voltage comes
            // from instrument state.
            args.putFloat("com.sellevo.ivy.MAX_I", activity.activeChannel.graph.dataSet.getBounds().top);
            args.putBoolean("com.sellevo.ivy.FUNCTION", activity.stepIsVoltage);
            args.putInt("com.sellevo.ivy.CHANNEL", activity.stepChannel);
            args.putFloat("com.sellevo.ivy.START_V", activity.stepStartV);
            args.putFloat("com.sellevo.ivy.STOP_V", activity.stepStopV);
            args.putFloat("com.sellevo.ivy.START_I", activity.stepStartI);
            args.putFloat("com.sellevo.ivy.STOP_I", activity.stepStopI);
            // TRANSITION is always false from this listener.
            args.putBoolean("com.sellevo.ivy.TRANSITION", false);
            intent.putExtra("com.sellevo.ivy.StepDialogBundle", args);
            // The activity must handle request code 1 in onActivityResult to receive the dialog's
            // settings.
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
