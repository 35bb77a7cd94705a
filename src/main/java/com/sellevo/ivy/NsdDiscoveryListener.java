package com.sellevo.ivy;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

/**
 * Discovery callbacks for one run. They release owner.discoveryLock when discovery ends or fails to
 * start, and make each found service wait on owner.resolveLock.
 */
final class NsdDiscoveryListener implements NsdManager.DiscoveryListener {
	final NsdDiscovery owner;
	public boolean      active;
	 
	NsdDiscoveryListener(final NsdDiscovery owner) {
		this.owner = owner;
		active = false;
	}
	
	public final void onStartDiscoveryFailed(final String serviceType, final int errorCode) {
		// mark discovery as complete (else stopDiscovery() will block)
		owner.discoveryLock.release();
	}
 
	public final void onStopDiscoveryFailed(final String serviceType, final int errorCode) {
		// do nothing
	}

	public final void onDiscoveryStarted(final String serviceType) {
		// do nothing; just wait
	}
 
	public final void onDiscoveryStopped(final String serviceType) {
		// mark discovery as complete
		owner.discoveryLock.release();
	}
 
	public final void onServiceFound(final NsdServiceInfo info) {
		// another service discovered, wait until the previous one is resolved
		try {
			// NsdResolveListener releases this permit after a resolve succeeds or fails, so this
			// callback blocks until that happens.
			owner.resolveLock.acquire();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		// The resolve is started on its own low-priority thread, so this callback returns once the
		// permit is held.
		final Thread t = new Thread(new ServiceResolver(this, info));
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}
 
	public final void onServiceLost(final NsdServiceInfo info) {
		// a service went away, stop searching
		owner.manager.stopServiceDiscovery(owner.discoveryListener);
	}
}
