package com.sellevo.ivy;

public interface DiscoveryCallback {
	/**
	 * Called once per found service with its resolved IP address and name.
	 */
	void onServiceFound(String ip, String name);
}
