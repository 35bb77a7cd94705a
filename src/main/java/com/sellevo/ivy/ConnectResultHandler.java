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
	public final void onResult(InstrumentSession session, int status) {
		// On a LanConnection, disconnect() closes the socket. The result code is then handed to the
		// UI thread.
		session.disconnect();
		activity.runOnUiThread(new AddInstrumentTask(this, status));
	}
}
