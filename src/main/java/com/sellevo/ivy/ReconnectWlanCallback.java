package com.sellevo.ivy;

import android.content.Intent;

final class ReconnectWlanCallback implements SessionCallback {

    final ReconnectOkListener parent;

    ReconnectWlanCallback(final ReconnectOkListener parent) {
        this.parent = parent;
    }

    /**
     * Status 0 hands off to AutoConnectSuccessTask. Otherwise a toast is shown, disconnect() is
     * called on the stored session and ConnectActivity opens.
     */
    @Override
    public final void onResult(InstrumentSession result, int status) {
        if (status == 0) {
            this.parent.dialog.callback.launch.runOnUiThread(new AutoConnectSuccessTask(this));
        } else {
            this.parent.dialog.callback.launch.runOnUiThread(new UnusableIpToast(this));
            this.parent.dialog.session.disconnect();
            final Intent mIntent = new Intent(this.parent.dialog.callback.launch, ConnectActivity.class);
            this.parent.dialog.callback.launch.startNext(mIntent);
        }
    }

}
