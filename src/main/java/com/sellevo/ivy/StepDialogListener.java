/*
 * Receives the confirmed channel, mode, and start and stop values.
 */
package com.sellevo.ivy;

public interface StepDialogListener
{
    void onConfirm(int channel, boolean isVoltage, float v0, float v1);
}
