package com.sellevo.ivy;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

final class NsdResolveListener implements NsdManager.ResolveListener {
	final NsdDiscovery	owner;
	boolean				pending;
	
	NsdResolveListener(final NsdDiscovery owner) {
		this.owner = owner;
		pending = true;		
	}

	/**
	 * This permit must be released on failure too, or the next found service and DiscoveryFinisher
	 * wait forever.
	 */
	public final void onResolveFailed(final NsdServiceInfo serviceInfo, final int errorCode) {
		// skip this service and let the next one be resolved
		owner.resolveLock.release();
	}
 
	public final void onServiceResolved(final NsdServiceInfo serviceInfo) {
		// notify listeners that an instrument has been discovered
		if(null != owner.callback) owner.callback.onServiceFound(serviceInfo.getHost().getHostAddress(), serviceInfo.getServiceName());
		// The permit is released only after notifying, so the next resolve starts once
		// onServiceFound has returned.
		owner.resolveLock.release();
	}
}
