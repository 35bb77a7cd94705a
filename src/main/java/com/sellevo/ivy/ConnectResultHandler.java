package com.sellevo.ivy;

final class ConnectResultHandler implements SessionCallback {
	final LanActivity activity;
	final String address;
	final String name;

	ConnectResultHandler(LanActivity lanActivity, String ip, String title) {
		activity = lanActivity;
		address = ip;
		name = title;
	}

	@Override
	public final void onResult(InstrumentSession session, int ok) {
		// On a LanConnection, connect() closes the socket. The result code is then handed to the
		// UI thread.
		session.connect();
		activity.runOnUiThread(new AddInstrumentTask(this, ok));
	}
}
