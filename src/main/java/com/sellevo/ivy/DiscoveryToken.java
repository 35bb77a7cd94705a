package com.sellevo.ivy;

/**
 * A generic marker interface for a token that can be passed to callbacks.
 */
public interface DiscoveryToken {
}
