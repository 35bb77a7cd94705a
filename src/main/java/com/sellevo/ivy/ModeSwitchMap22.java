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
            modeMap[TourStyle.PINCH_TO_ZOOM - 1] = 1;
        }
        catch (NoSuchFieldError localNoSuchFieldError)
        {
        }
        try
        {
            modeMap[TourStyle.SET_START - 1] = 2;
        }
        catch (NoSuchFieldError localNoSuchFieldError1)
        {
        }
        try
        {
            modeMap[TourStyle.SET_STEP - 1] = 3;
        }
        catch (NoSuchFieldError localNoSuchFieldError2)
        {
        }
        try
        {
            modeMap[TourStyle.SET_STOP - 1] = 4;
        }
        catch (NoSuchFieldError localNoSuchFieldError3)
        {
        }
        try
        {
            modeMap[TourStyle.SEE_CALCULATED - 1] = 5;
        }
        catch (NoSuchFieldError localNoSuchFieldError4)
        {
        }
    }
}
