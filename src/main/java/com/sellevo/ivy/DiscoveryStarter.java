package com.sellevo.ivy;

import android.net.nsd.NsdManager;

final class DiscoveryStarter implements Runnable {
	final NsdDiscovery	owner;
	final NsdManager	manager;
	
	DiscoveryStarter(final NsdDiscovery owner, final NsdManager manager) {
		this.owner = owner;
		this.manager = manager;
	}

	public final void run() {
		// Each start gets a new listener, and later stop calls find it through
		// owner.discoveryListener, so it must be stored before discovery begins.
		owner.discoveryListener = new NsdDiscoveryListener(owner);
		manager.discoverServices("_lxi._tcp", NsdManager.PROTOCOL_DNS_SD, owner.discoveryListener);		
	}
}
