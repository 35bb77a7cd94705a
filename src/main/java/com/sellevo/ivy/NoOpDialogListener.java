/*
 * Handles a dialog button click by doing nothing, leaving any dismissal to the dialog itself.
 */
package com.sellevo.ivy;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	final SenseModeClickListener owner;

	NoOpDialogListener(SenseModeClickListener parent) {
		owner = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
