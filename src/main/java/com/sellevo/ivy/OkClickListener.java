/*
 * On OK, passes the spinner position, whether voltage is checked, and the step view's start and
 * stop to the step listener if one is set, then dismisses the dialog either way.
 */
package com.sellevo.ivy;

import android.view.View;

final class OkClickListener implements View.OnClickListener
{
    final StepDialog dialog;

    OkClickListener(StepDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void onClick(View v)
    {
        if (dialog.stepListener != null)
        {
            dialog.stepListener.onConfirm
            (
                dialog.channelSpinner.getSelectedItemPosition(),
                dialog.voltageRadio.isChecked(),
                dialog.stepView.getStart(),
                dialog.stepView.getStop())
            ;
        }

        dialog.dismiss();
    }
}
