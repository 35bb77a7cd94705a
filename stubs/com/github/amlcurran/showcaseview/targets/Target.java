// Stand-in for an outside library (the ShowcaseView tutorial overlay, not served in a form this
// build can use): something the overlay can point at.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

/**
 * A target of the tutorial overlay.
 */
public interface Target {
    /** The target's centre in window coordinates, worked out when asked. */
    Point getPoint();
}
