/*
 * Lookup tables for the curve code's switch statements. TourStyle and ZoomDirection int constants
 * are indexed minus one and SourceFunction by ordinal, and each maps to a case number from 1, for
 * example SECONDS to 1, VOLTS to 2 and AMPS to 3. A slot whose constant is missing at run time
 * stays zero through the caught NoSuchFieldError.
 */
package com.sellevo.ivy;

final class CurveSwitchMaps
{
  static final int[] tourStyleMap = new int[TourStyle.values().length];
  static final int[] sourceFunctionMap;
  static final int[] zoomDirectionMap;

  static
  {
    try
    {
      tourStyleMap[TourStyle.SOURCE_SLIDER - 1] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      tourStyleMap[TourStyle.LIMIT_SLIDER - 1] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      tourStyleMap[TourStyle.STEP - 1] = 3;
    }
    catch (NoSuchFieldError e) {}
    sourceFunctionMap = new int[SourceFunction.values().length];
    try
    {
      sourceFunctionMap[SourceFunction.SECONDS.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      sourceFunctionMap[SourceFunction.VOLTS.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      sourceFunctionMap[SourceFunction.AMPS.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    zoomDirectionMap = new int[ZoomDirection.values().length];
    try
    {
      zoomDirectionMap[ZoomDirection.HORIZONTAL - 1] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      zoomDirectionMap[ZoomDirection.VERTICAL - 1] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      zoomDirectionMap[ZoomDirection.BOTH - 1] = 3;
    }
    catch (NoSuchFieldError e) {}
  }
}
