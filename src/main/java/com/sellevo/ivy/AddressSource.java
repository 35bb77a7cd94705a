/*
 * Plain int constants that tag each LAN list address with its origin; the class cannot be
 * instantiated.
 */
package com.sellevo.ivy;

/**
 * Where an address in the LAN list came from: typed, saved from an earlier session, or discovered.
 */
final class AddressSource {
    static final int MANUAL = 1;
    static final int RECENT = 2;
    static final int DISCOVERED = 3;

    private AddressSource() {
    }
}
