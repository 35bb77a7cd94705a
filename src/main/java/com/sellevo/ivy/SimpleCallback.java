package com.sellevo.ivy;

/**
 * Completion callback with no arguments, registered through setCloseListener.
 */
public interface SimpleCallback {
    public void onDone();
}
