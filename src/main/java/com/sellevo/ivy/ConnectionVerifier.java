package com.sellevo.ivy;

import java.util.List;

/**
 * A connection test that verifies that we are connected to
 * an expected instrument model.
 */
public final class ConnectionVerifier {
    /*
         * Elements of the verification test
         */
    List expectedModels;
    /**
     * Targets port 5025 with a 60000 ms timeout unless setTimeout is called before start.
     */
    boolean abortOnFail;
    LanConnection connection;
    SessionCallback listener;
    private int timeout;

    /**
     * @param ip Socket host address in IP address format.
     */
    public ConnectionVerifier(String ip) {
        expectedModels = null;
        abortOnFail = false;
        timeout = 60000;
        connection = new LanConnection();
        connection.setHost(ip);
        connection.resetPort();
    }

    /**
     * Identifies the list of instrument models that will pass verification.
     * <p/>
     * The instrument model is decided based on the model number (full).
     */
    public final ConnectionVerifier setExpectedModels(List models) {
        expectedModels = models;
        return this;
    }

    /**
     * Turn on the abort flag: when the instrument does not answer the model
     * query, send an abort and check the model again.
     */
    public final ConnectionVerifier enableAbort() {
        abortOnFail = true;
        return this;
    }

    /**
     * Establish the socket timeout for the connection.
     */
    public final ConnectionVerifier setTimeout(int t) {
        timeout = t;
        return this;
    }

    /**
     * Begin executing the tests
     */
    public final void start(SessionCallback testListener) {
        listener = testListener;

        connection.setTimeout(timeout);
        // Verification continues in VerifyStepListener on the connect thread.
        connection.connect(new VerifyStepListener(this));
    }

    /**
     * Blocks up to 1000 ms. Returns NO_RESPONSE on timeout, MATCH on an exact match with any
     * expected model, otherwise MISMATCH.
     */
    static int modelState(ConnectionVerifier verifier) {
        // Ask for and assign the model number as a string
        String model = verifier.connection.sendAndWait("localnode.prompts = 0 print(localnode.model)", 1000);
        if (model == null) {
            return VerifyResult.NO_RESPONSE;
        }

        // Check against a list of expected models before
        // deciding that it is the correct model
        for (Object s : verifier.expectedModels) {
            // Exact, case-sensitive comparison, so "2450" does not match "2450 ".
            if (model.equals(s)) {
                return VerifyResult.MATCH;
            }
        }
        return VerifyResult.MISMATCH;
    }
}
