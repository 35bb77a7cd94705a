/*
 * Forwards taps on the dialog's help icon to its tutorial listener, and does nothing when none is
 * set.
 */
package com.sellevo.ivy;

import android.view.View;

final class HelpClickListener implements View.OnClickListener
{
    final StepDialog dialog;

    HelpClickListener(StepDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void onClick(View v)
    {
        if (dialog.helpListener != null)
        {
            dialog.helpListener.onHelp();
        }
    }
}
