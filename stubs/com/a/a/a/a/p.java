// Stand-in for an outside library (a tutorial overlay, bundled in the app under obfuscated names;
// not served by any registry): a target on one view.
package com.a.a.a.a;

import android.graphics.Point;
import android.view.View;

/**
 * Points at the centre of a view, taken where the view is when asked.
 */
public class p implements n {
    /** The view pointed at. Read by the overlay for the size of the mark. */
    public final View view;

    public p(View view) {
        this.view = view;
    }

    @Override
    public Point a() {
        return d.centre(view);
    }
}
