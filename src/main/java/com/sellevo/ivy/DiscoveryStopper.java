/*
 * Runnable that stops discovery for the listener held in owner.discoveryListener, printing and
 * ignoring the IllegalArgumentException thrown if the manager rejects that listener.
 */
package com.sellevo.ivy;

import android.net.nsd.NsdManager;

final class DiscoveryStopper implements Runnable {
	final NsdDiscovery	owner;
	final NsdManager	manager;	
	
	DiscoveryStopper(final NsdDiscovery owner, final NsdManager manager) {
		this.owner = owner;
		this.manager = manager;
	}

	public final void run() {
		try {
			manager.stopServiceDiscovery(owner.discoveryListener);
		} catch (final IllegalArgumentException e) {
			// does not matter, already stopped
			e.printStackTrace();
		}				
	}
}
