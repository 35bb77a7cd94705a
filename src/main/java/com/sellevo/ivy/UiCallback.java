package com.sellevo.ivy;

/*
 * Controls the UI for a discovery listener thread
 */
public interface UiCallback {
	/**
	 * The implementation shown posts the view change to the UI thread, so callers need not be on
	 * it.
	 */
	void removeFooter();
}
