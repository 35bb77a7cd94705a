/*
 * Keys passed to IvyApplication.getTracker to pick an analytics tracker.
 */
package com.sellevo.ivy;

public enum TrackerId {
    APP_TRACKER,

    GLOBAL_TRACKER,

    ECOMMERCE_TRACKER,
}
