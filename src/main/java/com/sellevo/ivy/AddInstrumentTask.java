package com.sellevo.ivy;

import android.widget.ListView;

final class AddInstrumentTask implements Runnable {
	final ConnectResultHandler owner;
	final int status;

	AddInstrumentTask(ConnectResultHandler parent, int result) {
		owner = parent;
		status = result;
	}

	@Override
	public final void run() {
		// Unless the connection failed, list this instrument as a recent entry.
		if (1 != status) {
			boolean add = true;
			ListView lv = (ListView) owner.activity.findViewById(R.id.ip_list);
			for (int j = 0; j < lv.getCount(); j++) {
				Instrument row = (Instrument)lv.getItemAtPosition(j);
				if (null != row && (row.getAddress().equals(owner.address))) {
					add = false;
					break;
				}
			}
			// Add the instrument to the list if it is not already there
			if (add) {
				Instrument instrument = new Instrument(AddressSource.RECENT, owner.address, owner.name);
				LanActivity.addCandidate(owner.activity, instrument);
			}
			return;
		}
	}
}
