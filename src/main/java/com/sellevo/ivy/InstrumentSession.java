/*
 * A connection to an instrument. connect reports its outcome through a SessionCallback, send
 * carries string messages, and listeners are told of incoming messages and of closure.
 */
package com.sellevo.ivy;

public interface InstrumentSession {
    public void send(String message);

    public boolean connect(SessionCallback callback);

    public void disconnect();

    public void setCloseListener(SimpleCallback callback);

    public void setMessageListener(MessageListener listener);
}
