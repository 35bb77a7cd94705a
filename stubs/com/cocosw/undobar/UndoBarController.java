// Stand-in for an outside library (the undo bar com.cocosw.undobar, not served by any registry):
// holds the stock undo style, the builder of a bar with a message and an Undo button shown at the
// bottom of the activity for about five seconds, and the callback run when Undo is tapped.
package com.cocosw.undobar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holder of the default style used by undo bars, of the bar's builder and of its callback.
 */
public class UndoBarController {
    /** The stock undo style. */
    public static final UndoBarStyle UNDOSTYLE = new UndoBarStyle();

    /**
     * Called when the user taps the bar's Undo button.
     */
    public interface UndoListener {
        void onUndo();
    }

    /**
     * Builder of one undo bar: set the listener, message and style, then call {@link #show()}.
     */
    public static class UndoBar {
        private static final long SHOW_MILLIS = 5000;
        private static final String TAG = "com.cocosw.undobar";

        private final Activity activity;
        private UndoListener listener;
        private CharSequence message = "";
        private UndoBarStyle style = UNDOSTYLE;

        public UndoBar(Activity activity) {
            this.activity = activity;
        }

        /** Sets the callback run when Undo is tapped. */
        public UndoBar listener(UndoListener listener) {
            this.listener = listener;
            return this;
        }

        /** Sets the message. */
        public UndoBar message(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Sets the style. */
        public UndoBar style(UndoBarStyle style) {
            this.style = style;
            return this;
        }

        /** An option of the original builder that this stand-in does not need; changes nothing. */
        public UndoBar a() {
            return this;
        }

        /** Shows the bar, replacing any undo bar already shown in the activity. */
        public void show() {
            final ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            View old = root.findViewWithTag(TAG);
            if (old != null) {
                root.removeView(old);
            }

            final LinearLayout bar = new LinearLayout(activity);
            bar.setTag(TAG);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.setBackgroundColor(0xE0222222);
            int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
            bar.setPadding(2 * pad, pad, pad, pad);

            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            Button undo = new Button(activity);
            undo.setText("Undo");
            bar.addView(undo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            final Runnable hide = new Runnable() {
                public void run() {
                    if (bar.getParent() == null) {
                        return;
                    }
                    Animation out = style.outAnimation;
                    if (out != null) {
                        bar.startAnimation(out);
                        bar.postDelayed(new Runnable() {
                            public void run() {
                                root.removeView(bar);
                            }
                        }, out.getDuration());
                    } else {
                        root.removeView(bar);
                    }
                }
            };
            undo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (bar.getParent() == null) {
                        return;
                    }
                    root.removeView(bar);
                    if (listener != null) {
                        listener.onUndo();
                    }
                }
            });

            root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            if (style.inAnimation != null) {
                bar.startAnimation(style.inAnimation);
            }
            bar.postDelayed(hide, SHOW_MILLIS);
        }
    }
}
