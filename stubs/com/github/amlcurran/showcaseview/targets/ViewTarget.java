// Stand-in for an outside library (the ShowcaseView tutorial overlay, not served in a form this
// build can use): a target on one view.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;
import android.view.View;

/**
 * Points at the centre of a view, taken where the view is when asked.
 */
public class ViewTarget implements Target {
    /** The view pointed at. Read by the overlay for the size of the mark. */
    public final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    @Override
    public Point getPoint() {
        return ActionViewTarget.centre(view);
    }
}
