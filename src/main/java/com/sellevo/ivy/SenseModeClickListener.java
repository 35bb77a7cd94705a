/*
 * Opens a single-choice dialog for the sense mode of AdvancedSettingsActivity. The current
 * senseMode checks one radio button. Each button is styled with the theme's single-choice
 * indicator on the right. The three buttons share one RadioChoiceListener, which also gets the
 * dialog. The Auto option is added only when showAutoOption is set, and Cancel uses
 * NoOpDialogListener.
 */
package com.sellevo.ivy;

import android.app.AlertDialog;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

final class SenseModeClickListener implements View.OnClickListener {

    final AdvancedSettingsActivity activity;

    SenseModeClickListener(final AdvancedSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this.activity);
        mBuilder.setTitle(this.activity.getResources().getString(R.string.sense_mode));
        final RadioGroup mOptions = new RadioGroup(this.activity);
        final RadioButton mAuto = new RadioButton(this.activity);
        final RadioButton mLocal = new RadioButton(this.activity);
        final RadioButton mRemote = new RadioButton(this.activity);
        final LinearLayout mLayout = new LinearLayout(this.activity);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mAuto.setText(this.activity.getResources().getString(R.string.sense_auto));
        mLocal.setText(this.activity.getResources().getString(R.string.sense_local));
        mRemote.setText(this.activity.getResources().getString(R.string.sense_remote));
        // sense mode: -1 auto, 0 local, 1 remote
        switch (this.activity.senseMode) {
            case 0:
                mLocal.setChecked(true);
                break;
            case 1:
                mRemote.setChecked(true);
                break;
            case -1:
                mAuto.setChecked(true);
                break;
            default:
                mLocal.setChecked(true);
        }
        // An empty StateListDrawable replaces the default radio circle on the left. The theme's
        // listChoiceIndicatorSingle drawable is drawn on the right instead.
        final StateListDrawable mRadioList = new StateListDrawable();
        final TypedValue typedValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorSingle, typedValue, true);
        // Resource id of the resolved theme attribute, passed below as the right-hand drawable.
        final int attr = typedValue.resourceId;
        for (final RadioButton mButton : new RadioButton[]{mAuto, mLocal, mRemote}) {
            mButton.setButtonDrawable(mRadioList);
            mButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, attr, 0);
            mButton.setPadding(20, 10, 10, 10);
        }
        // When Auto is hidden and senseMode is -1, mAuto is checked but not shown, so no visible
        // button appears checked.
        if (this.activity.showAutoOption) {
            mOptions.addView(mAuto, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        }
        mOptions.addView(mLocal, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        mOptions.addView(mRemote, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        mLayout.addView(mOptions, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mBuilder.setView(mLayout);

        mBuilder.setNegativeButton(this.activity.getResources().getString(R.string.cancel), new NoOpDialogListener(this));

        // create() is used instead of show() because the shared listener takes the AlertDialog
        // instance before the dialog appears.
        final AlertDialog mDialog = mBuilder.create();
        final RadioChoiceListener mOptionChangedListener = new RadioChoiceListener(this, mAuto, mLocal, mDialog);
        for (final RadioButton mButton : new RadioButton[]{mAuto, mLocal, mRemote}) {
            mButton.setOnClickListener(mOptionChangedListener);
        }

        mDialog.show();
    }
}
