/*
 * Handles the rate dialog's positive button by opening this app's store listing, whose id is the
 * package name of the reminder's context.
 */
package com.sellevo.ivy;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class RateOkListener implements DialogInterface.OnClickListener
{
    final RateReminder rateReminder;

    RateOkListener(RateReminder rateReminder)
    {
        this.rateReminder = rateReminder;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Uri uri = Uri.parse("market://details?id=" + this.rateReminder.context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
            this.rateReminder.context.startActivity(intent);
        } catch (ActivityNotFoundException e)
        {
            // If no activity handles the market scheme, the same listing opens as a web page; a
            // failure there is not caught.
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.rateReminder.context.getPackageName()));
            this.rateReminder.context.startActivity(intent2);
        }

    }
}
