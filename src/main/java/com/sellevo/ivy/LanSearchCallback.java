/*
 * Filters discovered network services. A service whose name contains any entry of the activity's
 * supported model list is passed, with its host, to InstrumentNameUpdater on the UI thread. Other
 * services are dropped, and matching stops at the first hit.
 */
package com.sellevo.ivy;

import java.util.Iterator;

final class LanSearchCallback implements DiscoveryCallback {

    final LanActivity activity;

    LanSearchCallback(final LanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceFound(String host, String name) {
        boolean matched = false;
        Iterator iterator = this.activity.supportedModels.iterator();
        while (iterator.hasNext()) {
            if (name.contains((String) iterator.next())) {
                matched = true;
                break;
            }
        }
        if (matched) {
            this.activity.runOnUiThread(new InstrumentNameUpdater(this, name, host));
        }
    }
}
