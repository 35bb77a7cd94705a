/*
 * Int codes for the dialog's four adjustable values. values() builds a fresh array in code order
 * on every call, so callers may modify it.
 */
package com.sellevo.ivy;

/**
 * The four values the control panel's dialog sets; the numbers start at 1 and match the dialog titles.
 */
final class Adjustment {
    static final int LEVEL_V = 1;
    static final int LEVEL_I = 2;
    static final int LIMIT_I = 3;
    static final int LIMIT_V = 4;

    private Adjustment() {
    }

    static int[] values() {
        return new int[] { LEVEL_V, LEVEL_I, LIMIT_I, LIMIT_V };
    }
}
