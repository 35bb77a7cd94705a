package com.sellevo.ivy;

import android.animation.Animator;

/**
 * Puts the pan layer's atEnd back to its value from before animateTo once an overlay's animation
 * ends.
 */
final class PanEndListener extends AnimatorEndAdapter {
    final PanLayer owner;
    final boolean restoreFlag;
    
    PanEndListener(PanLayer owner, boolean atEnd) {
        this.owner = owner;
        this.restoreFlag = atEnd;
    }
    
    @Override
    public final void onAnimationEnd(Animator animation) {
        owner.atEnd = restoreFlag;
    }
}
