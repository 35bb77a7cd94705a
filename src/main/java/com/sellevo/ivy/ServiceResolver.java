package com.sellevo.ivy;

import android.net.nsd.NsdServiceInfo;

final class ServiceResolver implements Runnable {
	final NsdDiscoveryListener	listener;
	final NsdServiceInfo		info;
	
	ServiceResolver(final NsdDiscoveryListener listener, final NsdServiceInfo info) {
		this.listener = listener;
		this.info = info;		
	}

	/**
	 * Each run replaces owner.resolveListener, and the permit taken in onServiceFound comes back
	 * through that listener's callbacks.
	 */
	public void run() {
		// create a new resolve listener and start stage two
		listener.owner.resolveListener = new NsdResolveListener(listener.owner);
		listener.owner.manager.resolveService(info, listener.owner.resolveListener);
	}
}
