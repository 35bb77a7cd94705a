/*
 * Base for LAN discovery: create() returns NsdDiscovery from API 16 up and otherwise this class,
 * whose discover() finds nothing. Callers set the result callback and the UI callback before
 * discover(); the token is left null here.
 */
package com.sellevo.ivy;

import android.content.Context;
import android.os.Build;

/**
 * Abstracts peer discovery from the client.  This base version discovers nothing.
 */
public class DiscoveryHelper {
	protected DiscoveryCallback callback;
	protected DiscoveryToken token;
	protected UiCallback uiCallback;

	protected DiscoveryHelper() {
		token = null;
		callback = null;
		uiCallback = null;
	}

	public static DiscoveryHelper create(Context context) {
		DiscoveryHelper result;
		// API conditional
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			result = new NsdDiscovery(context);
		} else {
			result = new DiscoveryHelper();
		}
		return result;
	}

	public final void setCallback(DiscoveryCallback newCallback) {
		callback = newCallback;
	}

	public final void setUiCallback(UiCallback clearFooter) {
		uiCallback = clearFooter;
	}

	public void discover() {
		// Do nothing
	}
}
