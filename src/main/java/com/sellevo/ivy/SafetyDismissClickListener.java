/*
 * Saves the dialog's "do not show again" checkbox state when OK is pressed, so the safety warning
 * can be skipped next time.
 */
package com.sellevo.ivy;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class SafetyDismissClickListener implements DialogInterface.OnClickListener {
    final SafetyWarningDialog owner;
    final CheckBox checkBox;

    SafetyDismissClickListener(SafetyWarningDialog safetyWarningDialog, CheckBox dismissCheckbox) {
        this.owner = safetyWarningDialog;
        this.checkBox = dismissCheckbox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This reaches the activity through the dialog, then its setup task, then that task's
        // callback. It uses the same "Preferences" file and key that SafetyWarningDialog reads.
        SharedPreferences settings = owner.owner.callback.activity.getSharedPreferences("Preferences", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SafetyDismiss", checkBox.isChecked());
        // commit writes synchronously, so the choice is stored before the click handler returns.
        editor.commit();
    }
}
