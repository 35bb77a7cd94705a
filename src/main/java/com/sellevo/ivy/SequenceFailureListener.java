/*
 * FailureCallback calls this on the UI thread when no initseq echo has arrived.
 */
package com.sellevo.ivy;

public interface SequenceFailureListener {
	public void onFailure();
}
