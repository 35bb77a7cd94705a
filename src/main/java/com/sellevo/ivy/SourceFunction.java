/*
 * Three constants, each carrying a one-letter unit suffix that getUnit returns for labels.
 */
package com.sellevo.ivy;

/**
 * What a channel sources, or what an axis shows: volts, amps or seconds, with the unit suffix.
 */
public enum SourceFunction {
    VOLTS("V"),
    AMPS("A"),
    SECONDS("s");

    private final String unit;

    SourceFunction(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }
}
