/*
 * Records which probe step the instrument echoed back. InitSeqRunner sends the probes from its own
 * thread and polls targetStep.
 */
package com.sellevo.ivy;

public final class InitSeqHandler extends MessageHandler {
    public InitSeqHandler(InstrumentController owner) {
        super(owner);
        messageKey = "initseq";
        controller = owner;
        step = 0;
        targetStep = 0;
    }
	
    @Override
    public final void handle(String message) {
        targetStep = Integer.valueOf(message.split(",")[1]);
    }
    
    final InstrumentController controller;
    protected int step;
    /**
     * handle runs on the UI thread while InitSeqRunner reads this field from another thread. A
     * value of 0 means no echo has arrived yet.
     */
    protected volatile int targetStep;
}
