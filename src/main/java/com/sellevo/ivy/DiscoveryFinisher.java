package com.sellevo.ivy;

final class DiscoveryFinisher implements Runnable {
	final NsdDiscovery	owner;
	
	DiscoveryFinisher(final NsdDiscovery owner) { this.owner = owner; }

	public final void run() {
		// wait until discovery has stopped and no service is still being resolved
		try {
			// Blocks until both permits come back: resolveLock from the discovery-ended callbacks,
			// registerLock once the last resolve has finished.
			owner.resolveLock.acquire();
			owner.registerLock.acquire();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}

		// notify listeners that discovery has completed
		if(null != owner.uiCallback) owner.uiCallback.removeFooter();		
	}
}
