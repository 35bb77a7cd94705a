/*
 * Runs on the UI thread after a remembered LAN address answers, and asks the user whether to
 * reconnect to that address. OK hands off to ReconnectOkListener, which starts the verifier.
 * Cancel goes to ReconnectCancelListener. The listeners and the cancel callback reach the launch
 * activity and the session through this object's callback and session fields.
 */
package com.sellevo.ivy;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ReconnectDialog implements Runnable {

    final ReconnectLaunchCallback callback;
    /**
     * Connection from the first reconnect attempt; both cancel paths disconnect it.
     */
    final LanConnection session;

    ReconnectDialog(final ReconnectLaunchCallback callback, final LanConnection session) {
        this.callback = callback;
        this.session = session;
    }

    @Override
    public final void run() {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this.callback.launch);
        mBuilder.setTitle(callback.launch.getResources().getString(R.string.reconnect));
        final TextView mTextView = new TextView(this.callback.launch);
        final LinearLayout mLayout = new LinearLayout(this.callback.launch);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        // The stored address is formatted into the reconnect_prompt string.
        mTextView.setText(callback.launch.getResources().getString(R.string.reconnect_prompt, callback.address));
        mTextView.setPadding(20, 20, 20, 20);
        mLayout.addView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mBuilder.setView(mLayout);

        mBuilder.setPositiveButton(this.callback.launch.getResources().getString(R.string.ok), new ReconnectOkListener(this));
        mBuilder.setNegativeButton(this.callback.launch.getResources().getString(R.string.cancel), new ReconnectCancelListener(this));
        // A back press or outside tap ends like Cancel: disconnect() is called on the session, then
        // ConnectActivity opens.
        mBuilder.setOnCancelListener(new ReconnectCancelCallback(this));
        mBuilder.show();
    }

}
