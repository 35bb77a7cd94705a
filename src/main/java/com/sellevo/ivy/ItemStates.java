/*
 * Two int constants for a CanvasItem's touch state; the class cannot be instantiated.
 */
package com.sellevo.ivy;

/**
 * Touch states of a CanvasItem.
 */
final class ItemStates {
    static final int IDLE = 0;
    static final int PRESSED = 1;

    private ItemStates() {
    }
}
