package com.sellevo.ivy;

final class DiscoveryFinisher implements Runnable {
	final NsdDiscovery	owner;
	
	DiscoveryFinisher(final NsdDiscovery owner) { this.owner = owner; }

	public final void run() {
		// wait until discovery has stopped and no service is still being resolved
		try {
			// Blocks until both permits come back: discoveryLock from the discovery-ended callbacks,
			// resolveLock once the last resolve has finished.
			owner.discoveryLock.acquire();
			owner.resolveLock.acquire();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}

		// notify listeners that discovery has completed
		if(null != owner.uiCallback) owner.uiCallback.removeFooter();		
	}
}
