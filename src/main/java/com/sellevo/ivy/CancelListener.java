/*
 * Callback StepDialog calls after the dialog itself is cancelled.
 */
package com.sellevo.ivy;

public interface CancelListener
{
    void onCancel();
}
