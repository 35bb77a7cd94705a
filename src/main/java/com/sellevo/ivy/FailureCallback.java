package com.sellevo.ivy;

/**
 * Runs on the UI thread when no echo came. Does nothing without a listener.
 */
final class FailureCallback implements Runnable {
	
	final InitSeqRunner runner;
	FailureCallback(InitSeqRunner parent) {
		runner = parent;
	}
	
	@Override
	public final void run() {
		if (runner.handler.controller.failureListener != null) {
			runner.handler.controller.failureListener.onFailure();
		}

	}
}
