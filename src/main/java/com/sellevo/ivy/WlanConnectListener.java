package com.sellevo.ivy;

import android.view.View;

final class WlanConnectListener implements View.OnClickListener {
	final ConnectStateUpdater parent;

	WlanConnectListener(ConnectStateUpdater owner) {
		parent = owner;
	}

	@Override
	public final void onClick(View arg0) {
		if ((parent.owner.activity.selectedCandidate != null)) {
			// Reuses the activity's session object, setting host and port before connect() opens a
			// new socket.
			parent.owner.activity.session.setHost(parent.owner.activity.selectedCandidate.getAddress());
			parent.owner.activity.session.resetPort();
			parent.owner.activity.session.connect(new ConnectSuccessHandler(this));
		}
	}
}
