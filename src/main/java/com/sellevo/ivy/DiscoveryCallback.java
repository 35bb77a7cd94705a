package com.sellevo.ivy;

public interface DiscoveryCallback {
	/**
	 * Called once per found service with its name and resolved IP address.
	 */
	void onServiceFound(String name, String ip);
}
