// Stand-in for an outside library (the undo bar com.cocosw.undobar, not served by any registry):
// the animations a bar shows and hides with.
package com.cocosw.undobar;

import android.view.animation.Animation;

/**
 * How an undo bar appears and goes away.
 */
public class UndoBarStyle {
    Animation inAnimation;
    Animation outAnimation;

    /** Sets the show and hide animations (either may be null) and returns this style. */
    public UndoBarStyle setAnim(Animation inAnimation, Animation outAnimation) {
        this.inAnimation = inAnimation;
        this.outAnimation = outAnimation;
        return this;
    }
}
