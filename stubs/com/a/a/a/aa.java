// Stand-in for an outside library (a tutorial overlay, bundled in the app under obfuscated names;
// not served by any registry): the builder that puts a tutorial overlay over an activity.
package com.a.a.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a {@link v}: set the button's listener and, optionally, a view whose window the overlay
 * covers, then call {@link #a()}.
 */
public class aa {
    private final Activity activity;
    private View.OnClickListener listener;
    private View parent;

    public aa(Activity activity) {
        this.activity = activity;
    }

    /** Sets the listener of the overlay's button. */
    public aa a(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Makes the overlay cover the window that holds this view (by default the activity's). */
    public aa a(View parent) {
        this.parent = parent;
        return this;
    }

    /** An option of the original builder that this stand-in does not need; changes nothing. */
    public aa b() {
        return this;
    }

    /** An option of the original builder that this stand-in does not need; changes nothing. */
    public aa c() {
        return this;
    }

    /** Builds the overlay and shows it. */
    public v a() {
        View root = parent != null ? parent.getRootView() : null;
        if (!(root instanceof ViewGroup)) {
            root = activity.getWindow().getDecorView();
        }
        v overlay = new v(activity, root, listener);
        overlay.c();
        return overlay;
    }
}
