/*
 * Positive-button handler of the busy prompt: it aborts the operation the instrument session is
 * running, then asks the activity to connect to the instrument again.
 */
package com.sellevo.ivy;

import android.content.DialogInterface;

final class BusyContinueListener implements DialogInterface.OnClickListener {

    final BusyPromptDialog parent;

    BusyContinueListener(BusyPromptDialog parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        this.parent.session.abortOperation();
        this.parent.holder.callback.activity.connectInstrument();
    }

}
