/*
 * Builds a table from TourStyle numbers to switch cases once, at class load; slot style-1 holds
 * the case, and every style not assigned below, such as START_HERE or ZOOM, stays 0.
 */
package com.sellevo.ivy;

/**
 * Maps a one-based TourStyle constant to the case used in StepDialog.showTutorialStep and
 * StepView.showTip: 1 to 5 are step view tips, 6 the spinner, 7 OK, 8 help (StepView takes 6 to 8
 * as its default).
 */
final class TourStyleSwitchMap
{

    static final int[] modeMap;

    static
    {
        // Sized from TourStyle.values(), so 19 slots; for example PINCH_TO_ZOOM, which is 12,
        // lands in slot 11 with case 1.
        modeMap = new int[TourStyle.values().length];

        // Each assignment is guarded on its own. A constant absent at run time leaves only its own
        // slot at 0, which the switch treats as default.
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
        try
        {
            modeMap[TourStyle.SELECT_CHANNEL - 1] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            modeMap[TourStyle.CLICK_OK - 1] = 7;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            // HELP_BUTTON, which is 19, fills the last slot, index 18, so a higher style has no
            // room until TourStyle's bound grows.
            modeMap[TourStyle.HELP_BUTTON - 1] = 8;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
