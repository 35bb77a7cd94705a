// Stand-in for an outside library (the ShowcaseView tutorial overlay, not served in a form this
// build can use): a view over the whole window that dims it, rings the target, shows a title and
// text, and holds one button.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.github.amlcurran.showcaseview.targets.ActionItemTarget;
import com.github.amlcurran.showcaseview.targets.PointTarget;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * The tutorial overlay. The target's position is asked for each time the overlay draws, so
 * targets may be set before their views are laid out. It takes every touch but its button's.
 */
public class ShowcaseView extends FrameLayout {
    private final ViewGroup root;
    private final Button button;
    private final float density;
    private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Target target;
    private String title = "";
    private String text = "";

    ShowcaseView(Context context, View root, final View.OnClickListener listener) {
        super(context);
        this.root = (ViewGroup) root;
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        dim.setColor(0xC0000000);
        ring.setColor(Color.WHITE);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * density);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(22 * density);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * density);

        button = new Button(context);
        button.setText("OK");
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                } else {
                    hide();
                }
            }
        });
        int margin = (int) (16 * density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        params.setMargins(margin, margin, margin, margin);
        addView(button, params);
    }

    /**
     * Points the overlay at a target with a title and text. The change is immediate; the
     * animate flag is accepted and not used.
     */
    public void setShowcase(Target target, boolean animate, String title, String text) {
        this.target = target;
        this.title = title == null ? "" : title;
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setButtonText(CharSequence label) {
        button.setText(label);
    }

    public void setContentText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** Hides the overlay by taking it off the window. */
    public void hide() {
        if (getParent() != null) {
            root.removeView(this);
        }
    }

    /** Shows the overlay on top of the window's content. */
    public void show() {
        if (getParent() == null) {
            root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVisibility(VISIBLE);
        bringToFront();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] at = new int[2];
        getLocationInWindow(at);
        Point centre = target == null ? null : target.getPoint();
        float radius = radius();

        Path veil = new Path();
        if (centre != null) {
            centre.offset(-at[0], -at[1]);
            veil.addCircle(centre.x, centre.y, radius, Path.Direction.CW);
        }
        veil.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(veil, dim);
        if (centre != null) {
            canvas.drawCircle(centre.x, centre.y, radius, ring);
        }

        // The words go in the half of the screen away from the target.
        int margin = (int) (16 * density);
        int width = Math.max(1, getWidth() - 2 * margin);
        StaticLayout titleLayout = new StaticLayout(title, titlePaint, width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        StaticLayout textLayout = new StaticLayout(text, textPaint, width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int height = titleLayout.getHeight() + textLayout.getHeight();
        float top = centre == null || centre.y > getHeight() / 2
                ? margin * 4 : getHeight() - button.getHeight() - 2 * margin - height;
        canvas.save();
        canvas.translate(margin, top);
        if (title.length() > 0) {
            titleLayout.draw(canvas);
            canvas.translate(0, titleLayout.getHeight());
        }
        textLayout.draw(canvas);
        canvas.restore();
    }

    /** Half the target's size, and no less than a finger's width. */
    private float radius() {
        float width = 0;
        float height = 0;
        if (target instanceof PointTarget) {
            width = ((PointTarget) target).width;
            height = ((PointTarget) target).height;
        } else if (target instanceof ActionItemTarget) {
            width = ((ActionItemTarget) target).getWidth();
            height = ((ActionItemTarget) target).getHeight();
        } else if (target instanceof ViewTarget) {
            width = ((ViewTarget) target).view.getWidth();
            height = ((ViewTarget) target).view.getHeight();
        }
        return Math.max(36 * density, Math.max(width, height) / 2);
    }

    /**
     * Builds a {@link ShowcaseView}: set the button's listener and, optionally, a view whose window
     * the overlay covers, then call {@link #build()}.
     */
    public static class Builder {
        private final Activity activity;
        private View.OnClickListener listener;
        private View parent;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Sets the listener of the overlay's button. */
        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** Makes the overlay cover the window that holds this view (by default the activity's). */
        public Builder setParent(View parent) {
            this.parent = parent;
            return this;
        }

        /** An option of the original builder that this stand-in does not need; changes nothing. */
        public Builder b() {
            return this;
        }

        /** An option of the original builder that this stand-in does not need; changes nothing. */
        public Builder c() {
            return this;
        }

        /** Builds the overlay and shows it. */
        public ShowcaseView build() {
            View root = parent != null ? parent.getRootView() : null;
            if (!(root instanceof ViewGroup)) {
                root = activity.getWindow().getDecorView();
            }
            ShowcaseView overlay = new ShowcaseView(activity, root, listener);
            overlay.show();
            return overlay;
        }
    }
}
