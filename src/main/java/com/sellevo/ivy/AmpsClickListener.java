/*
 * Button handler that tells the control panel's function listeners the source function is now
 * amps.
 */
package com.sellevo.ivy;

import android.view.View;

final class AmpsClickListener implements View.OnClickListener
{
	final ControlPanel panel;

	AmpsClickListener(ControlPanel panel)
	{
		this.panel = panel;
	}

	public final void onClick(View v)
	{
		ControlPanel.notifyFunctionListeners(panel, SourceFunction.AMPS);
	}
}
