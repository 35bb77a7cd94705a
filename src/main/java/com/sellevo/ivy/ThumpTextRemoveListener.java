/*
 * When the label's animation ends, removes the label from its parent view and sets the owner's
 * animating flag to false.
 */
package com.sellevo.ivy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.TextView;

final class ThumpTextRemoveListener extends AnimatorListenerAdapter
{

    final ViewGroup parent;
    final TextView label;
    final ThumpText thumpText;

    ThumpTextRemoveListener
    (
            ThumpText owner,
            ViewGroup thumpTextParent,
            TextView thumpTextLabel
    )
    {
        super();
        thumpText = owner;
        parent = thumpTextParent;
        label = thumpTextLabel;
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        parent.removeView(label);
        // Cleared only after the label is removed.
        thumpText.animating = false;
    }
}
