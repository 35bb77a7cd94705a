package com.sellevo.ivy;

/**
 * Tables from enum positions to case numbers starting at 1; a slot that is never set stays 0.
 */
final class EnumOrdinalMaps {
    static final int[] tourStyleMap = new int[TourStyle.values().length];
    static final int[] rangeTypeMap;
    static final int[] $SwitchMap$com$sellevo$ivy$SourceFunction;

    static {
        try {
            EnumOrdinalMaps.tourStyleMap[TourStyle.FIRST - 1] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            EnumOrdinalMaps.tourStyleMap[TourStyle.SECOND - 1] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            EnumOrdinalMaps.tourStyleMap[TourStyle.THIRD - 1] = 3;
        } catch (NoSuchFieldError e) { }
        try {
            EnumOrdinalMaps.tourStyleMap[TourStyle.FOURTH - 1] = 4;
        } catch (NoSuchFieldError e) { }
        // TourStyle and RangeType slots use the constant minus one as index; SourceFunction uses
        // ordinal().
        rangeTypeMap = new int[RangeType.values().length];
        try {
            EnumOrdinalMaps.rangeTypeMap[RangeType.SECOND - 1] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            EnumOrdinalMaps.rangeTypeMap[RangeType.FIRST - 1] = 2;
        } catch (NoSuchFieldError e) { }
        try {
            EnumOrdinalMaps.rangeTypeMap[RangeType.THIRD - 1] = 3;
        } catch (NoSuchFieldError e) { }
        $SwitchMap$com$sellevo$ivy$SourceFunction = new int[SourceFunction.values().length];
        try {
            EnumOrdinalMaps.$SwitchMap$com$sellevo$ivy$SourceFunction[SourceFunction.AMPS.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try {
            EnumOrdinalMaps.$SwitchMap$com$sellevo$ivy$SourceFunction[SourceFunction.VOLTS.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
    }
}
