/*
 * Restores PanLayer's atEnd flag, once an animation ends, to the value captured before it began,
 * because animateTo clears the flag while the animation runs.
 */
package com.sellevo.ivy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PanEndListener extends AnimatorListenerAdapter {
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
