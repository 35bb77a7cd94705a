/*
 * When the fade animation ends, disables the owning limit layer, which hides it, and clears its
 * animator reference so a later show starts fresh.
 */
package com.sellevo.ivy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FadeEndListener extends AnimatorListenerAdapter {
    final FadingLimitLayer limit;
    
    FadeEndListener(FadingLimitLayer limit) {
        this.limit = limit;
    }
    
    @Override
    public final void onAnimationEnd(Animator animation) {
        limit.enabled = false;
        limit.animator = null;
    }
}
