package com.sellevo.ivy;

import android.content.DialogInterface;
import android.content.Intent;

final class ReconnectCancelCallback implements DialogInterface.OnCancelListener {

    final ReconnectDialog dialog;

    ReconnectCancelCallback(final ReconnectDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Dismissing with back ends like Cancel: disconnect() on the session, then ConnectActivity opens.
     */
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.session.disconnect();
        final Intent mIntent = new Intent(this.dialog.callback.launch, ConnectActivity.class);
        this.dialog.callback.launch.startNext(mIntent);
    }

}
