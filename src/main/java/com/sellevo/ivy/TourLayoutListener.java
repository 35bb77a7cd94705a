/*
 * Waits for a layout pass in which the dialog's topmost view has nonzero height, then shows a
 * one-step quick tour overlay parented to that view. It marks the tour as shown in preferences and
 * unregisters itself, so later layout passes do not show it again.
 */
package com.sellevo.ivy;

import android.content.SharedPreferences;
import android.view.ViewTreeObserver;

import com.github.amlcurran.showcaseview.ShowcaseView;

final class TourLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final StepDialogActivity activity;
	final SharedPreferences preferences;
	
	TourLayoutListener(StepDialogActivity activity, SharedPreferences settings) {
		this.activity = activity;
		this.preferences = settings;
	}
	
	@Override
	public final void onGlobalLayout() {
		// Before the view has been laid out its height is 0, so passes before that return without
		// showing anything.
		if (this.activity.sweepDialog.findTopmostView().getHeight() > 0) {
			this.activity.tutorialActive = true;
			this.activity.tutorialOverlay = new ShowcaseView.Builder(this.activity).setOnClickListener(new TourNextClickListener(this)).b().c().setParent(this.activity.sweepDialog.findTopmostView()).build();
			TutorialStep step = this.activity.createStep(TourTarget.SCREEN, TourStyle.HELP_BUTTON, R.string.tutorial_quick_tour_hint);
	    	this.activity.sweepDialog.showTutorialStep(step, this.activity.tutorialOverlay);
	    	this.activity.tutorialOverlay.show();
	    	
			// Mark the quick tour as shown.
			SharedPreferences.Editor editor = this.preferences.edit();
			// Writing false under this key records that the tour was shown; commit writes
			// synchronously.
			editor.putBoolean("FirstQuickTourAB", false);
			editor.commit();
        	// Remove this layout listener.
			this.activity.findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
