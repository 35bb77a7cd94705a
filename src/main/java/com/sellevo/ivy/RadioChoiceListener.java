package com.sellevo.ivy;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

/**
 * The first button sets senseMode to -1, the second to 0, and any other view to 1. Then the
 * channels are rebuilt and the dialog closed.
 */
final class RadioChoiceListener implements View.OnClickListener {
	
	final SenseModeClickListener owner;
	final RadioButton firstButton;
	final RadioButton secondButton;
	final AlertDialog dialog;
	
	RadioChoiceListener(SenseModeClickListener parent, RadioButton first, RadioButton second, AlertDialog alertDialog) {
		owner = parent;
		firstButton = first;
		secondButton = second;
		dialog = alertDialog;
	}

	@Override
	public final void onClick(View appliedView) {
		if (appliedView == firstButton) {
			owner.activity.senseMode = -1;
		} else if (appliedView == secondButton) {
			owner.activity.senseMode = 0;
		} else {
			owner.activity.senseMode = 1;
		}
		
		owner.activity.setupChannels();
		dialog.cancel();
	}
	
}
