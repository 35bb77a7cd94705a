/*
 * When help is selected, sends an analytics click event, then builds a tutorial overlay over the
 * dialog's topmost view and shows the first tutorial step. The overlay's clicks go to the activity
 * itself, which holds the step array and the current index.
 */
package com.sellevo.ivy;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class TutorialSelectListener implements TutorialListener {
	final StepDialogActivity activity;
	
	TutorialSelectListener(StepDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onHelp() {
		// Get tracker.
		Tracker t = ((IvyApplication)this.activity.getApplication()).getTracker(
		    TrackerId.APP_TRACKER);
		
		// Send a click event.
		t.send(new HitBuilders.EventBuilder()
		    .setCategory("Interaction")
		    .setAction("Select Tutorial")
		    .setLabel("StepDialogActivity")
		    .build());
		
		
		this.activity.tutorialActive = true;
		// Unlike the quick tour, the activity is the click listener here, not a
		// TourNextClickListener.
		this.activity.tutorialOverlay = new ShowcaseView.Builder(this.activity).setOnClickListener(this.activity).b().c().setParent(this.activity.sweepDialog.findTopmostView()).build();
		this.activity.tutorialOverlay.setButtonText("Next");

		// Create first step.
		this.activity.tutorialIndex = 0;
		// The index is reset to 0 so the tutorial always starts at its first step; tutorialSteps
		// must hold at least one step.
		this.activity.sweepDialog.showTutorialStep(this.activity.tutorialSteps[this.activity.tutorialIndex], this.activity.tutorialOverlay);
		this.activity.tutorialOverlay.show();
		// Called after the overlay is shown to keep the step view in view.
		this.activity.sweepDialog.stepView.keepInView();
	}
}
