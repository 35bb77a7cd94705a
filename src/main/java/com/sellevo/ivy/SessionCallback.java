/*
 * Reports the outcome of InstrumentSession.connect along with the session it concerns.
 */
package com.sellevo.ivy;

public interface SessionCallback {
    public void onResult(InstrumentSession session, int numRunnables);
}
