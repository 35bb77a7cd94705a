// Stand-in for an outside library (the ShowcaseView tutorial overlay, not served in a form this
// build can use): a target at a fixed point, with the size of the area to mark.
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

/**
 * Points at a fixed window position.
 */
public class PointTarget implements Target {
    private final Point point;
    /** Width and height of the marked area; 0 leaves the overlay's default size. Read by the overlay. */
    public float width;
    public float height;

    public PointTarget(int x, int y) {
        point = new Point(x, y);
    }

    @Override
    public Point getPoint() {
        return new Point(point);
    }

    /** Sets the width of the marked area. */
    public void setWidth(float width) {
        this.width = width;
    }

    /** Sets the height of the marked area. */
    public void setHeight(float height) {
        this.height = height;
    }
}
