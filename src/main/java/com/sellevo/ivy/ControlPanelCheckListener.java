/*
 * Relays the switch's checked state through the panel's static notify method. The button argument
 * is ignored, so the listener always reports to the panel it was built with.
 */
package com.sellevo.ivy;

import android.widget.CompoundButton;

/**
 * The output switch of a ControlPanel: hands the new state to the panel's output listeners.
 */
final class ControlPanelCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final ControlPanel panel;

	ControlPanelCheckListener(ControlPanel panel)
	{
		this.panel = panel;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		ControlPanel.notifyOutputListeners(panel, isChecked);
	}
}
