/*
 * Switches the step dialog to voltage mode when its voltage radio button becomes checked: the step
 * view is reloaded from the dialog's stored voltage start, stop and maximum with unit "V", and the
 * label text changes. Unchecking does nothing.
 */
package com.sellevo.ivy;

import android.widget.CompoundButton;

final class VoltageCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final StepDialog dialog;

    VoltageCheckedListener(StepDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            dialog.stepView.configure(dialog.startV, dialog.stopV, dialog.maxV, "V");
            dialog.label.setText(dialog.getResources().getString(R.string.set_step_voltages));
        }
    }

}
