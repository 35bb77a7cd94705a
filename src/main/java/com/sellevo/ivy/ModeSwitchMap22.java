package com.sellevo.ivy;

/**
 * Same mapping as ModeSwitchMap2, but only for the five step view styles. Spinner, OK and help
 * styles, and any missing constant, stay 0.
 */
final class ModeSwitchMap22
{
    static final int[] modeMap;

    static
    {
        modeMap = new int[TourStyle.values().length];

        try
        {
            modeMap[TourStyle.STEP_VIEW_FIRST - 1] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
        try
        {
            modeMap[TourStyle.STEP_VIEW_SECOND - 1] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError1)
        {
        }
        try
        {
            modeMap[TourStyle.STEP_VIEW_THIRD - 1] = 3;
        }
        catch (NoSuchFieldError localNoSuchFieldError2)
        {
        }
        try
        {
            modeMap[TourStyle.STEP_VIEW_FOURTH - 1] = 4;
        }
        catch (NoSuchFieldError localNoSuchFieldError3)
        {
        }
        try
        {
            modeMap[TourStyle.STEP_VIEW_FIFTH - 1] = 5;
        }
        catch (NoSuchFieldError localNoSuchFieldError4)
        {
        }
    }
}
