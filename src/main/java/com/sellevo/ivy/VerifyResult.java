/*
 * Three int outcomes, 0 to 2, kept as plain constants rather than an enum.
 */
package com.sellevo.ivy;

/**
 * Outcome of checking the model an address answers with.
 */
final class VerifyResult {
    static final int MATCH = 0;
    static final int MISMATCH = 1;
    static final int NO_RESPONSE = 2;

    private VerifyResult() {
    }
}
