/*
 * A text view that can play a one-shot thump, in which a copy of itself is laid over it in the
 * window and fades out while growing. playThump builds the copy, adds it to the activity's decor
 * view and starts the animation. The animating flag stops a second thump from starting until it is
 * cleared.
 */
package com.sellevo.ivy;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ThumpText extends TextView {
    boolean animating = false;
    /**
     * Animation length in milliseconds and the extra scale added to the copy.
     */
    private int duration = 750;
    private float scale = 1.5f;

    public ThumpText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ThumpText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumpText(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public final void playThump() {
        // Skipped while hidden, so no copy appears for a view that is not on screen.
        if (isShown() && !animating) {
            TextView copy = new TextView(getContext());
            copy.setText(getText());
            copy.setTextColor(getCurrentTextColor());
            copy.setWidth(getWidth());
            copy.setHeight(getHeight());
            copy.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            copy.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
            copy.setLayoutParams(new RelativeLayout.LayoutParams(getWidth(), getHeight()));

            int[] location = new int[2];
            getLocationInWindow(location);
            // Window coordinates fit because the copy is placed in the decor view, which spans the
            // window.
            copy.setX(location[0]);
            copy.setY(location[1]);

            // The context must be an Activity, or this cast throws ClassCastException.
            Activity activity = ((Activity) getContext());
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            root.addView(copy);

            ViewPropertyAnimator animator = copy.animate();
            // scaleXBy adds to the current scale: with 1.5 the copy grows from 1 to 2.5 times its
            // size while alpha goes to 0.
            animator.alpha(0f).scaleXBy(scale).scaleYBy(scale);
            animator.setDuration(duration);
            animator.setListener(new ThumpTextRemoveListener(this, root, copy));

            animating = true;
            animator.start();
        }
    }
}
