package com.sellevo.ivy;

import android.widget.ListView;

/**
 * Merges one found service into the instrument list, keyed by IP address. A row already holding
 * the same IP is relabelled rather than listed twice.
 */
final class InstrumentNameUpdater implements Runnable {
	final LanSearchCallback owner;
	final String rawName;
	final String address;

	InstrumentNameUpdater(LanSearchCallback parent, String name, String ip) {
		owner = parent;
		rawName = name;
		address = ip;
	}

	@Override
	public final void run() {
		// Make the discovered service name readable: replace its escaped
		// space delimiter and shorten the model prefix.
		String bonjourName =
				rawName.replace("\\032", " ").
						replace("Instruments SMU ", "").
						replace(" - ", " #");
		boolean add = true;
		ListView lv = (ListView) owner.activity.findViewById(R.id.ip_list);

		// We don't want to display multiples of the same instrument; if we
		// find this one we update its label and mark it as discovered
		for (int i = 0; i < lv.getCount(); i++) {
			Instrument row = (Instrument) lv.getItemAtPosition(i);
			// Rows keep the IP in address and the shown text in label, so getAddress() is compared with the
			// IP.
			if (null != row && (row.getAddress().equals(address))) {
				add = false;
				row.setLabel(bonjourName);
				row.setSource(AddressSource.DISCOVERED);
				break;
			}
		}
		if (add) {
			Instrument discovered = new Instrument(AddressSource.DISCOVERED, address, bonjourName);
			LanActivity.addCandidate(owner.activity, discovered);
		}
	}
}
