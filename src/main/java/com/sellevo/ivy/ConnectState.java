/*
 * Int constants, counting up from zero, for the connection state of a LAN list address; the class
 * cannot be instantiated.
 */
package com.sellevo.ivy;

/**
 * State of an address in the LAN list; NONE is an unset state.
 */
final class ConnectState {
    static final int NONE = 0;
    static final int CONNECTING = 1;
    static final int CONNECTED = 2;
    static final int ERROR = 3;
    static final int EMPTY = 4;
    static final int INVALID = 5;

    private ConnectState() {
    }
}
