/*
 * Handles the rate dialog's negative button with no action; the kept RateReminder reference is
 * never read here.
 */
package com.sellevo.ivy;

import android.content.DialogInterface;

final class RateCancelListener implements DialogInterface.OnClickListener
{
    final RateReminder rateReminder;

    RateCancelListener(RateReminder rateReminder)
    {
        this.rateReminder = rateReminder;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Do nothing
    }
}
