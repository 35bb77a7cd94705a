// Stand-in for an outside library (the ShowcaseView tutorial overlay, not served in a form this
// build can use): a target on one action-bar menu item.
package com.github.amlcurran.showcaseview.targets;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * Points at the action-bar button of a menu item; an item not shown as a button lives in the
 * overflow menu, so then the overflow is the target.
 */
public class ActionItemTarget implements Target {
    private final Activity activity;
    private final int itemId;

    public ActionItemTarget(Activity activity, int itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    private View item() {
        View bar = ActionViewTarget.barView(activity);
        View item = bar == null ? null : bar.findViewById(itemId);
        return item != null && item.isShown() ? item : null;
    }

    /** The centre of the item's button. */
    @Override
    public Point getPoint() {
        View item = item();
        return item != null ? ActionViewTarget.centre(item)
                : new ActionViewTarget(activity, ActionViewTarget.Type.OVERFLOW).getPoint();
    }

    /** The width of the item's button. */
    public int getWidth() {
        View item = item();
        return item != null ? item.getWidth() : ActionViewTarget.barRect(activity).height();
    }

    /** The height of the item's button. */
    public int getHeight() {
        View item = item();
        return item != null ? item.getHeight() : ActionViewTarget.barRect(activity).height();
    }
}
