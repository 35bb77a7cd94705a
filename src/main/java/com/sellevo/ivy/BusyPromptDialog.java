/*
 * Failure handler used during instrument setup. On failure it records an "Instrument Busy" warning
 * event and shows a modal Continue/Quit prompt on the setup task's activity. Continue goes to
 * BusyContinueListener, which aborts the session's operation and reconnects. Quit goes to
 * BusyQuitListener, which finishes the activity. Both listeners read holder and session back from
 * this object.
 */
package com.sellevo.ivy;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class BusyPromptDialog implements SequenceFailureListener {

    final InstrumentSetupTask holder;
    /**
     * Controller whose running operation Continue aborts; it is kept here so the button listener
     * can reach it.
     */
    final InstrumentController session;

    BusyPromptDialog(InstrumentSetupTask holder, InstrumentController session) {
        this.holder = holder;
        this.session = session;
    }

    @Override
    public final void onFailure() {
        IvyApplication mApp = (IvyApplication) this.holder.callback.activity.getApplication();
        Tracker mTracker = mApp.getTracker(TrackerId.APP_TRACKER);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Warning")
                .setAction("Instrument Busy")
                .build());

        // show a prompt to the user: Continue/Quit
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this.holder.callback.activity);
        mBuilder.setTitle(this.holder.callback.activity.getResources().getString(R.string.instrument_busy));
        final TextView mTextView = new TextView(this.holder.callback.activity);
        final LinearLayout mLayout = new LinearLayout(this.holder.callback.activity);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mTextView.setText(this.holder.callback.activity.getResources().getString(R.string.instrument_busy_message));
        // The padding values are raw pixels, because setPadding takes pixel units.
        mTextView.setPadding(20, 20, 20, 20);
        mLayout.addView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mBuilder.setView(mLayout);
        mBuilder.setPositiveButton(this.holder.callback.activity.getResources().getString(R.string.continue_text), new BusyContinueListener(this));
        mBuilder.setNegativeButton(this.holder.callback.activity.getResources().getString(R.string.quit), new BusyQuitListener(this));
        // The prompt is not cancelable, so a back press or an outside tap cannot dismiss it and
        // the user must pick Continue or Quit.
        mBuilder.setCancelable(false);
        mBuilder.show();
    }
}
