// Stand-in for an outside library (a tutorial overlay, bundled in the app under obfuscated names;
// not served by any registry): a target at a fixed point, with the size of the area to mark.
package com.a.a.a.a;

import android.graphics.Point;

/**
 * Points at a fixed window position.
 */
public class h implements n {
    private final Point point;
    /** Width and height of the marked area; 0 leaves the overlay's default size. Read by the overlay. */
    public float width;
    public float height;

    public h(int x, int y) {
        point = new Point(x, y);
    }

    @Override
    public Point a() {
        return new Point(point);
    }

    /** Sets the width of the marked area. */
    public void a(float w) {
        width = w;
    }

    /** Sets the height of the marked area. */
    public void b(float h) {
        height = h;
    }
}
