package com.sellevo.ivy;

/**
 * Completion callback with no arguments, registered through addCallback.
 */
public interface SimpleCallback {
    public void onDone();
}
