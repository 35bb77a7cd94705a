// Stand-in for an outside library (the ShowcaseView tutorial overlay, not served in a form this
// build can use): a target on one part of the activity's action bar.
package com.github.amlcurran.showcaseview.targets;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

/**
 * Points at a part of the action bar (see {@link Type}).
 */
public class ActionViewTarget implements Target {
    /**
     * Action-bar parts; the stand-in holds the two the app names, in the library's order
     * (SPINNER first, OVERFLOW last).
     */
    public enum Type {
        SPINNER, OVERFLOW
    }

    private final Activity activity;
    private final Type part;

    public ActionViewTarget(Activity activity, Type part) {
        this.activity = activity;
        this.part = part;
    }

    @Override
    public Point getPoint() {
        Rect bar = barRect(activity);
        int cy = bar.centerY();
        int h = bar.height();
        switch (part) {
            case SPINNER:
                View spinner = find(barView(activity), Spinner.class);
                if (spinner != null && spinner.isShown()) {
                    return centre(spinner);
                }
                return new Point(bar.left + 3 * h, cy);
            default:
                return new Point(bar.right - h / 2, cy);
        }
    }

    /** The action bar view, or null when the window has none. */
    static View barView(Activity activity) {
        int id = activity.getResources().getIdentifier("action_bar", "id", "android");
        return id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
    }

    /** The action bar's bounds in window coordinates (the top strip of the window without one). */
    static Rect barRect(Activity activity) {
        View bar = barView(activity);
        if (bar == null || bar.getHeight() == 0) {
            ActionBar actionBar = activity.getActionBar();
            int height = actionBar == null ? 0 : actionBar.getHeight();
            return new Rect(0, 0, activity.getWindow().getDecorView().getWidth(), height);
        }
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + bar.getWidth(), at[1] + bar.getHeight());
    }

    /** The centre of a view in window coordinates. */
    static Point centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Point(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    private static View find(View view, Class<?> type) {
        if (view == null || type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int k = 0; k < group.getChildCount(); k++) {
                View found = find(group.getChildAt(k), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
