/*
 * Immutable value for one SI prefix; all three fields are final and set only by the constructor,
 * with no checks.
 */
package com.sellevo.ivy;

/**
 * An SI prefix: its symbol ('\0' for none), its power of ten and the factor it stands for.
 */
final class UnitPrefix {
    final char symbol;
    final int exponent;
    final float factor;

    UnitPrefix(char symbol, int exponent, float factor) {
        this.symbol = symbol;
        this.exponent = exponent;
        this.factor = factor;
    }
}
