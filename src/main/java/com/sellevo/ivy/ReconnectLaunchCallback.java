/*
 * Result handler for the first connection attempt to a remembered address. Status 0 shows
 * ReconnectDialog on the UI thread, with the result cast to LanConnection. Any other status goes
 * straight to ConnectActivity. The verifier is kept for the check that the OK button starts later.
 */
package com.sellevo.ivy;

import android.content.Intent;

final class ReconnectLaunchCallback implements SessionCallback {
    final IvyLaunch launch;
    final String address;
    final ConnectionVerifier verifier;

    ReconnectLaunchCallback(final IvyLaunch launch, final String address, final ConnectionVerifier verifier) {
        this.launch = launch;
        this.address = address;
        this.verifier = verifier;
    }

    @Override
    public final void onResult(InstrumentSession result, int status) {
        if (status == 0) {
            this.launch.runOnUiThread(new ReconnectDialog(this, (LanConnection) result));
        } else {
            final Intent mIntent = new Intent(this.launch, ConnectActivity.class);
            this.launch.startNext(mIntent);
        }
    }
}
