/*
 * A click listener bound to one ControlPanel at construction. Every click on its view is
 * forwarded, with the volts function, through the panel's static notifyFunctionListeners.
 */
package com.sellevo.ivy;

import android.view.View;

/**
 * The volts radio button of a ControlPanel; the counterpart of AmpsClickListener.
 */
final class ControlPanelVoltsClickListener implements View.OnClickListener
{
	final ControlPanel panel;

	ControlPanelVoltsClickListener(ControlPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Passes SourceFunction.VOLTS to the panel; this listener keeps no state.
	 */
	public final void onClick(View v)
	{
		ControlPanel.notifyFunctionListeners(panel, SourceFunction.VOLTS);
	}
}
