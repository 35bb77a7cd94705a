/*
 * Receives each incoming string message once it is registered through
 * InstrumentSession.setMessageListener.
 */
package com.sellevo.ivy;

public interface MessageListener {
    void onMessage(String message);
}
