package com.sellevo.ivy;

/**
 * Same mapping as StepDialogTourSwitchMap, but only for the five step view styles. Spinner, OK and help
 * styles, and any missing constant, stay 0.
 */
final class StepViewTourSwitchMap
{
    static final int[] modeMap;

    static
    {
        modeMap = new int[TourStyle.values().length];

        try
        {
            modeMap[TourStyle.PINCH_TO_ZOOM - 1] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            modeMap[TourStyle.SET_START - 1] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            modeMap[TourStyle.SET_STEP - 1] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            modeMap[TourStyle.SET_STOP - 1] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            modeMap[TourStyle.SEE_CALCULATED - 1] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
