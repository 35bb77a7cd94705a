/*
 * When an animation ends, starts a slide of the layout by its own width with no listener, then
 * detaches the layout from its parent, which must be a RelativeLayout for the cast to succeed.
 */
package com.sellevo.ivy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class AnimationEndRemover extends AnimatorListenerAdapter {
	final LanActivity activity;
	final LinearLayout layout;

	AnimationEndRemover(LanActivity lanActivity, LinearLayout linearLayout) {
		activity = lanActivity;
		layout = linearLayout;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		layout.animate()
		.translationX(layout.getWidth())
		.setListener(null);

		((RelativeLayout)layout.getParent()).removeView(layout);
	}
}
