package com.sellevo.ivy;

/**
 * Turns the socket result into 0 (verified), 1 (failed) or 2 (no answer) for the verifier's
 * listener. It runs on the connect thread, so each model query blocks that thread.
 */
final class VerifyStepListener implements SessionCallback {
    final ConnectionVerifier owner;

    VerifyStepListener(ConnectionVerifier parent) {
        owner = parent;
    }

    @Override
    public final void onResult(InstrumentSession handler, int status) {
        int state;

        switch (status) {
            // Result codes other than 0 and 1 are not forwarded, and the listener is never called
            // for them.
            default:
                break;

            case 1:
                // Socket open failed so we cannot verify that we are connecting the
                // correct instrument.  Return immediately.
                owner.listener.onResult(handler, status);
                return;

            case 0:
                // If no models specified, return success
                if (owner.expectedModels == null) {
                    // With no expected list, any open socket passes.
                    owner.listener.onResult(handler, status);
                    return;
                }

                // Check against a list of expected models before
                // deciding that it is the correct model
                state = ConnectionVerifier.modelState(owner);
                switch (state) {
                    case VerifyResult.MATCH:
                        // Verification succeeded
                        owner.listener.onResult(handler, 0);
                        return;

                    case VerifyResult.MISMATCH:
                        // Model did not match; close connection and return failure
                        handler.disconnect();
                        owner.listener.onResult(handler, 1);
                        return;

                    case VerifyResult.NO_RESPONSE:
                        if (owner.abortOnFail) {
                            // abort is written without waiting for a reply. The second check waits
                            // up to another 1000 ms.
                            handler.send("abort");

                            // Repeat the model check; the instrument may have been
                            // running a script or awaiting a confirmation dialog.
                            state = ConnectionVerifier.modelState(owner);
                            switch (state) {
                                case VerifyResult.MATCH:
                                    // Verification succeeded
                                    owner.listener.onResult(handler, 0);
                                    return;

                                case VerifyResult.MISMATCH:
                                    // Model did not match; close connection and return failure
                                    handler.disconnect();
                                    owner.listener.onResult(handler, 1);
                                    return;

                                case VerifyResult.NO_RESPONSE:
                                    // The instrument did not respond to a promptless
                                    // model test.  We consider this an error and return
                                    // a failure.
                                    handler.disconnect();
                                    owner.listener.onResult(handler, 1);
                            }
                            // Every outcome of the second check has already reported exactly once.
                            return;
                        } else {
                            // Close and report that the instrument did not answer
                            // (it may be running a script)
                            handler.disconnect();
                            // 2 lets the UI offer a retry, which is made with abort enabled.
                            owner.listener.onResult(handler, 2);
                            return;
                        }
                }
        }
    }
}
