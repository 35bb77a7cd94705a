/*
 * OK button of the reconnect prompt: it starts the stored verifier, whose result goes to
 * ReconnectWlanCallback, which leads either to IvyActivity or back to ConnectActivity.
 */
package com.sellevo.ivy;

import android.content.DialogInterface;

final class ReconnectOkListener implements DialogInterface.OnClickListener {

    final ReconnectDialog dialog;

    ReconnectOkListener(final ReconnectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        this.dialog.callback.verifier.start(new ReconnectWlanCallback(this));
    }

}
