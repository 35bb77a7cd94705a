/*
 * Negative-button handler of the busy prompt: it finishes the setup task's activity and leaves the
 * instrument session as it is.
 */
package com.sellevo.ivy;

import android.content.DialogInterface;

final class BusyQuitListener implements DialogInterface.OnClickListener {

    final BusyPromptDialog parent;

    BusyQuitListener(BusyPromptDialog parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.parent.holder.callback.activity.finish();
    }

}
