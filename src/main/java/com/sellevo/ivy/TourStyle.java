/*
 * Numbers the tutorial step styles 1 to 19 as plain int constants, and values() hands out a fresh
 * array of all of them so that switch maps can size themselves from its length.
 */
package com.sellevo.ivy;

/**
 * What a tutorial step shows; the numbers start at 1 and index the switch maps less one.
 */
final class TourStyle {
    static final int START_HERE = 1;
    static final int SOURCE_FUNCTION = 2;
    static final int SOURCE_VALUE = 3;
    static final int OUTPUT = 4;
    static final int SOURCE_SLIDER = 5;
    static final int ZOOM = 6;
    static final int GRAPH_MENU = 7;
    static final int LEARN_MENU = 8;
    static final int LIMIT_VALUE = 9;
    static final int LIMIT_SLIDER = 10;
    static final int STEP = 11;
    static final int PINCH_TO_ZOOM = 12;
    static final int SELECT_CHANNEL = 13;
    static final int SET_START = 14;
    static final int SET_STEP = 15;
    static final int SET_STOP = 16;
    static final int SEE_CALCULATED = 17;
    static final int CLICK_OK = 18;
    static final int HELP_BUTTON = 19;

    /**
     * Sized by HELP_BUTTON, the highest constant, so it holds 19 slots; a new constant above it
     * needs this bound moved.
     */
    private static final int[] VALUES = new int[HELP_BUTTON];

    static {
        for (int i = 0; i < VALUES.length; i++) {
            VALUES[i] = i + 1;
        }
    }

    private TourStyle() {
    }

    static int[] values() {
        // Cloned so a caller writing into the result cannot change the stored values.
        return VALUES.clone();
    }
}
