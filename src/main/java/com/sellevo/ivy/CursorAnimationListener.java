package com.sellevo.ivy;

import android.animation.Animator;

final class CursorAnimationListener extends SimpleAnimatorListener {

    final CursorOverlay owner;

    CursorAnimationListener(CursorOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Marks the cursor settled once the fling animation has finished.
        this.owner.view.cursor.settled = true;
    }

}
