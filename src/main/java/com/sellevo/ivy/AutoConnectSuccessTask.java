/*
 * Runs on the UI thread after the check started from the reconnect prompt succeeds: it logs a
 * "Connect WLAN" analytics event, stores the reconnected session on the application object, then
 * starts IvyActivity. It reaches the launch activity and the session through the parent chain:
 * ReconnectWlanCallback, ReconnectOkListener, ReconnectDialog, then ReconnectLaunchCallback.
 */
package com.sellevo.ivy;

import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class AutoConnectSuccessTask implements Runnable {

    final ReconnectWlanCallback parent;

    AutoConnectSuccessTask(final ReconnectWlanCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {

        IvyApplication mApp = (IvyApplication) this.parent.parent.dialog.callback.launch.getApplication();
        Tracker mTracker = mApp.getTracker(TrackerId.APP_TRACKER);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Instrument Function")
                .setAction("Connect WLAN")
                .setLabel("recent (autoconnect)")
                .build());

        ((IvyApplication) this.parent.parent.dialog.callback.launch.getApplicationContext()).setSession(this.parent.parent.dialog.session);
        // The session is already stored on the application when IvyActivity is launched.
        final Intent mIntent = new Intent(this.parent.parent.dialog.callback.launch, IvyActivity.class);
        mIntent.putExtra("IoMode", 2);
        this.parent.parent.dialog.callback.launch.startNext(mIntent);
    }

}
