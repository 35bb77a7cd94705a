/*
 * Called on the UI thread when a sequence finishes; InitHandler and SuccessCallback both call it.
 */
package com.sellevo.ivy;

public interface SequenceCallback {
	public void onSequenceDone();
}
