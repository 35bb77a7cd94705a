/*
 * Shows a full-screen safety warning, built in code, unless an earlier OK press was made with the
 * dismiss box ticked. The dialog puts a scrollable message above a checkbox. Its OK button hands
 * the checkbox to SafetyDismissClickListener, which saves the checkbox state as the preference
 * read here.
 */
package com.sellevo.ivy;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

final class SafetyWarningDialog extends InterlockAction {
    final InstrumentSetupTask owner;

    SafetyWarningDialog(InstrumentSetupTask runnable) {
        super();
        owner = runnable;
    }

    @Override
    public final void execute() {
        // Shows the safety warning unless the user has chosen to dismiss it for good
                SharedPreferences settings = owner.callback.activity.getSharedPreferences("Preferences", 0);
                // The flag defaults to false, so the warning appears on first use.
                boolean skipDisplay = settings.getBoolean("SafetyDismiss", false);
                if (!skipDisplay) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(owner.callback.activity);
                    alert.setTitle(owner.callback.activity.getResources().getString(R.string.warning_title));
                    ScrollView scroll = new ScrollView(owner.callback.activity);
                    scroll.setFillViewport(true);
                    TextView message1 = new TextView(owner.callback.activity);
                    CheckBox hideCheckBox = new CheckBox(owner.callback.activity);
                    LinearLayout layout = new LinearLayout(owner.callback.activity);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    message1.setText(owner.callback.activity.getResources().getString(R.string.safety_warning));
                    message1.setPadding(20, 20, 20, 20);
                    scroll.addView(message1);
                    // A zero height with weight 2 lets the scroll view take the vertical space
                    // left over, so the checkbox under it stays visible when the text is long.
                    LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0F);
                    layout.addView(scroll, scrollParams);
                    hideCheckBox.setText(owner.callback.activity.getResources().getString(R.string.safety_dismiss));
                    hideCheckBox.setPadding(20, 20, 20, 20);
                    // The checkbox is added after the scroll view, so it sits below the message.
                    layout.addView(hideCheckBox, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    alert.setView(layout);
                    alert.setPositiveButton(owner.callback.activity.getResources().getString(R.string.ok),
                            new SafetyDismissClickListener(this, hideCheckBox));
                    AlertDialog alertDialog = alert.create();
                    // Setting FLAG_FULLSCREEN on the dialog window hides the status bar while the
                    // dialog is open.
                    alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    alertDialog.show();
                }
    }
}
