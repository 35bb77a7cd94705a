// Stand-in for an outside library (the undo bar com.cocosw.undobar, not served by any registry;
// its member names are obfuscated in the app): the animations a bar shows and hides with.
package com.cocosw.undobar;

import android.view.animation.Animation;

/**
 * How an undo bar appears and goes away.
 */
public class UndoBarStyle {
    Animation in;
    Animation out;

    /** Sets the show and hide animations (either may be null) and returns this style. */
    public UndoBarStyle a(Animation in, Animation out) {
        this.in = in;
        this.out = out;
        return this;
    }
}
