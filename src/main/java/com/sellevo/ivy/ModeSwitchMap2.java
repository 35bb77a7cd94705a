package com.sellevo.ivy;

/**
 * Maps a one-based TourStyle constant to the case used in StepDialog.applyResult: 1 to 5 are step
 * view tips, 6 the spinner, 7 OK, 8 help.
 */
final class ModeSwitchMap2
{

    static final int[] modeMap;

    static
    {
        modeMap = new int[TourStyle.values().length];

        // Each assignment is guarded on its own. A constant absent at run time leaves only its own
        // slot at 0, which the switch treats as default.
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
        try
        {
            modeMap[TourStyle.STEP_CHANNEL_SPINNER - 1] = 6;
        }
        catch (NoSuchFieldError localNoSuchFieldError5)
        {
        }
        try
        {
            modeMap[TourStyle.STEP_OK_BUTTON - 1] = 7;
        }
        catch (NoSuchFieldError localNoSuchFieldError6)
        {
        }
        try
        {
            modeMap[TourStyle.STEP_HELP_BUTTON - 1] = 8;
        }
        catch (NoSuchFieldError localNoSuchFieldError7)
        {
        }
    }
}
