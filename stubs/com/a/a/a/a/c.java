// Stand-in for an outside library (a tutorial overlay, bundled in the app under obfuscated names;
// not served by any registry): a target on one action-bar menu item.
package com.a.a.a.a;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * Points at the action-bar button of a menu item; an item not shown as a button lives in the
 * overflow menu, so then the overflow is the target.
 */
public class c implements n {
    private final Activity activity;
    private final int itemId;

    public c(Activity activity, int itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    private View item() {
        View bar = d.barView(activity);
        View item = bar == null ? null : bar.findViewById(itemId);
        return item != null && item.isShown() ? item : null;
    }

    /** The centre of the item's button. */
    @Override
    public Point a() {
        View item = item();
        return item != null ? d.centre(item) : new d(activity, f.d).a();
    }

    /** The width of the item's button. */
    public int b() {
        View item = item();
        return item != null ? item.getWidth() : d.barRect(activity).height();
    }

    /** The height of the item's button. */
    public int c() {
        View item = item();
        return item != null ? item.getHeight() : d.barRect(activity).height();
    }
}
