/*
 * Callback with no arguments, held in SmuController's single readyListener slot.
 */
package com.sellevo.ivy;

public interface ReadyListener {
	public void onReady();
}
