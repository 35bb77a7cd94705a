/*
 * Opens LicenseActivity from the given AboutActivity when a view using this listener is clicked;
 * if no activity can handle the intent, the exception is swallowed and the click does nothing.
 */
package com.sellevo.ivy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

final class LicenseLinkListener implements View.OnClickListener {


    final AboutActivity activity;

    LicenseLinkListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent startViewer = new Intent(this.activity,
                LicenseActivity.class);
        try {
            this.activity.startActivity(startViewer);
        } catch (ActivityNotFoundException ignored) {}
    }

}
