package com.sellevo.ivy;

final class ConnectedListener implements SessionCallback {
	final LanActivity activity;

	ConnectedListener(LanActivity lanActivity) {
		activity = lanActivity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onResult(InstrumentSession session, int status) {
		// A late result for an IP that is no longer selected only closes that socket and leaves
		// the UI and session alone.
		if ((activity.selectedCandidate != null) && (activity.selectedCandidate.getAddress() != null)
				&& (!((LanConnection) session).getHost().equals(activity.selectedCandidate.getAddress()))) {
			// This result is not for the current instrument; close the old connection.
			session.disconnect();
			return;
		}
		// Execute instrument prep commands
		activity.session = (LanConnection) session;
		activity.runOnUiThread(new ConnectStateUpdater(this, status));
	}
}
