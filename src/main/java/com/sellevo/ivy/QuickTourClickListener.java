/*
 * Closes the first-run hint by hiding the activity's tutorial view and clearing its inTutorial
 * flag; the listener holds only the activity.
 */
package com.sellevo.ivy;

import android.view.View;

/**
 * The button of the first-run hint that points at the quick tour: it closes the hint.
 */
final class QuickTourClickListener implements View.OnClickListener {
	final IvyActivity activity;

	QuickTourClickListener(IvyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.tutorial.hide();
		this.activity.inTutorial = false;
	}
}
