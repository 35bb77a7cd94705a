/*
 * Sets the atEnd flag of the view's cursor, reached through the owning CursorOverlay, when an
 * animation it listens to ends.
 */
package com.sellevo.ivy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CursorAnimationListener extends AnimatorListenerAdapter {

    final CursorOverlay owner;

    CursorAnimationListener(CursorOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.owner.view.cursor.atEnd = true;
    }

}
