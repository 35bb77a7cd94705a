/*
 * Float pair animated by the step view; x and y feed setRange.
 */
package com.sellevo.ivy;

final class StepValue
{
    final StepView view;
    float x, y;

    StepValue(StepView owner)
    {
        view = owner;
    }
}
