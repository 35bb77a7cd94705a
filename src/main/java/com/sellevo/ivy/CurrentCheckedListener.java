/*
 * Switches the step dialog to current mode when its current radio button becomes checked: the step
 * view is reloaded from the dialog's stored current start, stop and maximum with unit "A", and the
 * label text changes. Unchecking does nothing.
 */
package com.sellevo.ivy;

import android.widget.CompoundButton;

final class CurrentCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final StepDialog dialog;

    CurrentCheckedListener(StepDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            dialog.stepView.configure(dialog.startI, dialog.stopI, dialog.maxI, "A");
            dialog.label.setText(dialog.getResources().getString(R.string.set_step_currents));
        }
    }

}
