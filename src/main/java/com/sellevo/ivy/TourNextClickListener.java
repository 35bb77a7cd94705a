/*
 * Click handler for the quick tour overlay that hides it and clears tutorialActive through the
 * layout listener's activity reference.
 */
package com.sellevo.ivy;

import android.view.View;

final class TourNextClickListener implements View.OnClickListener {
	final TourLayoutListener listener;
	
	TourNextClickListener(TourLayoutListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View v) {
		this.listener.activity.tutorialOverlay.hide();
		this.listener.activity.tutorialActive = false;
	}
}
