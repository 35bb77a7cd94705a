package com.sellevo.ivy;

/**
 * Every 200 ms, probes steps 1 to 4 with "initseq,<step>" until the instrument echoes a step back.
 */
final class InitSeqRunner implements Runnable {

	final InitSeqHandler handler;
	final SequenceCallback callback;

	InitSeqRunner(InitSeqHandler parent, SequenceCallback cb) {
		handler = parent;
		callback = cb;
	}

	@Override
	public final void run() {

		boolean success;

		handler.step = 1;
		while (handler.step <= 4) {
			// Once an echo has set targetStep, probing stops and the loop ends at the next check,
			// whichever step it echoed: a reply slower than 200 ms echoes a step already passed.
			if (handler.targetStep == 0) {
				handler.controller.device.send("print('initseq," + handler.step + "')");
			}
			
			try {
			    Thread.sleep(200);
			} catch(InterruptedException ex) {
			    ex.printStackTrace();
			}
			
			if (handler.targetStep != 0) {
				break;
			}
			
			handler.step++;
		}

		// With no echo, step ends at 5 and the run fails after about 800 ms. An echo of 1 during
		// the first sleep succeeds after about 200 ms.
		success = handler.targetStep != 0;

		if (success) {
			handler.controller.activity.runOnUiThread(new SuccessCallback(this));
		} else {
			handler.controller.activity.runOnUiThread(new FailureCallback(this));
		}
	}
}
