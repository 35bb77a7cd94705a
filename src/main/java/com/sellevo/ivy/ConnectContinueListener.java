package com.sellevo.ivy;

import android.view.View;

final class ConnectContinueListener implements View.OnClickListener {
	final ConnectStateUpdater parent;

	ConnectContinueListener(ConnectStateUpdater owner) {
		parent = owner;
	}

	@Override
	public final void onClick(View v) {
		// Retry the connection, sending an abort if the instrument does not answer
		if (parent.owner.activity.selectedCandidate != null) {
			parent.owner.activity.selectedCandidate.setState(ConnectState.CONNECTING);
			// A fresh verifier on port 5025. With abort enabled, an unanswered model query sends
			// abort and checks once more. The outcome goes to verifyCallback.
			ConnectionVerifier verifier = new ConnectionVerifier(parent.owner.activity.selectedCandidate.getAddress());
			verifier.enableAbort();
			verifier.setExpectedModels(parent.owner.activity.allModels);
			verifier.start(parent.owner.activity.verifyCallback);
		}
	}
}
