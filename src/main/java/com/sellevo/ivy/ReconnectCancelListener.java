package com.sellevo.ivy;

import android.content.DialogInterface;
import android.content.Intent;

final class ReconnectCancelListener implements DialogInterface.OnClickListener {

    final ReconnectDialog dialog;

    ReconnectCancelListener(final ReconnectDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Cancel takes the same path as dismissing the dialog: disconnect() on the session, then
     * ConnectActivity.
     */
    @Override
    public final void onClick(DialogInterface di, int which) {
        this.dialog.session.disconnect();
        final Intent mIntent = new Intent(this.dialog.callback.launch, ConnectActivity.class);
        this.dialog.callback.launch.startNext(mIntent);
    }

}
