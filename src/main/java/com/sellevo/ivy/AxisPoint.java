/*
 * A mutable x,y pair that clipTo rewrites in place; ScaleMapper.setRange builds two of these and
 * then reads back the adjusted coordinates.
 */
package com.sellevo.ivy;

final class AxisPoint {

    float x;
    float y;

    public AxisPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void clipTo(float negative, float positive, float len) {
        // When both negative and positive are zero, the point is left as it is. A zero positive
        // takes the one-line formula, which avoids the division by positive below.
        if (positive != 0.0f || negative != 0.0f) {
            if (positive == 0.0f) {
                x = (x * len - y * negative) / (len - negative);
            } else {
                float origX = x;
                float origY = y;
                y = (positive * origX + negative * origY - len * origY) / (positive + negative - len);
                x = origX - (y - origY) * negative / positive;
            }
        }
    }

}
