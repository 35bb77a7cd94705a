package com.sellevo.ivy;

/**
 * Runs the sequence callback on the UI thread after an echo.
 */
final class SuccessCallback implements Runnable {
	
	final InitSeqRunner runner;
	SuccessCallback(InitSeqRunner parent) {
		runner = parent;
	}

	@Override
	public final void run() {
		runner.callback.onSequenceDone();
	}
	
}
