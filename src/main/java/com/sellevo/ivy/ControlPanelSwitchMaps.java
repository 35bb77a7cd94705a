/*
 * Lookup tables that turn TourStyle and Adjustment int constants (minus one) and SourceFunction
 * ordinals into small case numbers for switch statements. For example, ValueDialogClickListener
 * reads adjustmentMap[adjustment - 1], so LEVEL_V selects case 1 and LIMIT_V selects case 4. Each
 * entry is set in its own try block. A NoSuchFieldError for one missing constant therefore leaves
 * only that slot at zero, which matches no case.
 */
package com.sellevo.ivy;

final class ControlPanelSwitchMaps
{
  static final int[] tourStyleMap = new int[TourStyle.values().length];
  static final int[] adjustmentMap;
  static final int[] sourceFunctionMap;

  static
  {
    try
    {
      tourStyleMap[TourStyle.SOURCE_VALUE - 1] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      tourStyleMap[TourStyle.OUTPUT - 1] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      tourStyleMap[TourStyle.LIMIT_VALUE - 1] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      tourStyleMap[TourStyle.SOURCE_FUNCTION - 1] = 4;
    }
    catch (NoSuchFieldError e) {}
    // The array length is the count of Adjustment values, so each constant minus one must be below
    // that count.
    adjustmentMap = new int[Adjustment.values().length];
    try
    {
      adjustmentMap[Adjustment.LEVEL_V - 1] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      adjustmentMap[Adjustment.LEVEL_I - 1] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      adjustmentMap[Adjustment.LIMIT_I - 1] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      adjustmentMap[Adjustment.LIMIT_V - 1] = 4;
    }
    catch (NoSuchFieldError e) {}
    sourceFunctionMap = new int[SourceFunction.values().length];
    try
    {
      sourceFunctionMap[SourceFunction.VOLTS.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      sourceFunctionMap[SourceFunction.AMPS.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      sourceFunctionMap[SourceFunction.SECONDS.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
  }
}
