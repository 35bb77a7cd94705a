/*
 * ModelHandler runs this after storing the model name; ConfigLoader implements it.
 */
package com.sellevo.ivy;

interface ModelLoadCallback {
	public void load();
}
