// Stand-in for an outside library (a tutorial overlay, bundled in the app under obfuscated names;
// not served by any registry): something the overlay can point at.
package com.a.a.a.a;

import android.graphics.Point;

/**
 * A target of the tutorial overlay.
 */
public interface n {
    /** The target's centre in window coordinates, worked out when asked. */
    Point a();
}
