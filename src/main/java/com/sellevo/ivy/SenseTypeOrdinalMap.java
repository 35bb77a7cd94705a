package com.sellevo.ivy;

/**
 * Maps SenseType positions to case numbers 1 and 2; a missing constant leaves its slot 0.
 */
final class SenseTypeOrdinalMap {
    static final int[] senseTypeOrdinals = new int[SenseType.values().length];

    static {
        try {
            senseTypeOrdinals[SenseType.SECOND - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            senseTypeOrdinals[SenseType.FIRST - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
