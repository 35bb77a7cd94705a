/*
 * Hosts the step dialog as an embedded fragment and runs its guided tutorial. onCreate loads
 * channel, function, maximums and start and stop values from the launching intent's bundle or from
 * saved state. It then builds the StepDialog with result, cancel and help listeners that point
 * back to this activity. On a first visit it also registers a layout listener for the quick tour.
 * While the tutorial is active, overlay clicks walk through tutorialSteps, and finishing or
 * pressing back hides the overlay and flushes the step view's pending animation.
 */
package com.sellevo.ivy;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.github.amlcurran.showcaseview.ShowcaseView;

public class StepDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Setup values handed to the dialog; onSaveInstanceState writes them under the same keys that
     * onCreate reads back.
     */
    boolean functionIsVolts;
    float maxVoltage;
    float maxCurrent;
    int channel;
    float startVoltage;
    float startCurrent;
    float stopVoltage;
    float stopCurrent;
    boolean transition;
    StepDialog sweepDialog;

    /**
     * Tutorial progress: tutorialIndex points at the step on screen and is advanced only while
     * tutorialActive is true.
     */
    boolean tutorialActive = false;
    int tutorialIndex = 0;
    TutorialStep[] tutorialSteps;

    /**
     * Must be set before tutorialActive becomes true, since onKeyDown and onClick both call it
     * without a null check.
     */
    ShowcaseView tutorialOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.step_dialog_activity);

        setTitle(getResources().getString(R.string.setup));

        // Seven steps plus a trailing null; onClick relies on the null to spot the last step and
        // to stop.
        tutorialSteps = new TutorialStep[8];
        tutorialSteps[0] = createStep(TourTarget.SCREEN, TourStyle.PINCH_TO_ZOOM, R.string.tutorial_pinch_to_zoom);
        tutorialSteps[1] = createStep(TourTarget.SCREEN, TourStyle.SELECT_CHANNEL, R.string.tutorial_select_a_channel);
        tutorialSteps[2] = createStep(TourTarget.SCREEN, TourStyle.SET_START, R.string.tutorial_set_your_start);
        tutorialSteps[3] = createStep(TourTarget.SCREEN, TourStyle.SET_STEP, R.string.tutorial_set_your_step);
        tutorialSteps[4] = createStep(TourTarget.SCREEN, TourStyle.SET_STOP, R.string.tutorial_set_your_stop);
        tutorialSteps[5] = createStep(TourTarget.SCREEN, TourStyle.SEE_CALCULATED, R.string.tutorial_see_the_calculated);
        tutorialSteps[6] = createStep(TourTarget.SCREEN, TourStyle.CLICK_OK, R.string.tutorial_click_ok);
        tutorialSteps[7] = null;

        // A fresh launch has no saved state, so values come from the bundle extra; after
        // recreation they come from onSaveInstanceState's copy.
        if (savedInstanceState == null) {
            // The extra is required: without it getBundleExtra returns null and the next line
            // throws.
            Bundle bundle = getIntent().getBundleExtra("com.sellevo.ivy.StepDialogBundle");
            maxVoltage = bundle.getFloat("com.sellevo.ivy.MAX_V");
            maxCurrent = bundle.getFloat("com.sellevo.ivy.MAX_I");
            channel = bundle.getInt("com.sellevo.ivy.CHANNEL");
            functionIsVolts = bundle.getBoolean("com.sellevo.ivy.FUNCTION");
            startVoltage = bundle.getFloat("com.sellevo.ivy.START_V");
            startCurrent = bundle.getFloat("com.sellevo.ivy.START_I");
            stopVoltage = bundle.getFloat("com.sellevo.ivy.STOP_V");
            stopCurrent = bundle.getFloat("com.sellevo.ivy.STOP_I");
            transition = bundle.getBoolean("com.sellevo.ivy.TRANSITION");
        }
        else {
            maxVoltage = savedInstanceState.getFloat("com.sellevo.ivy.MAX_V");
            maxCurrent = savedInstanceState.getFloat("com.sellevo.ivy.MAX_I");
            channel = savedInstanceState.getInt("com.sellevo.ivy.CHANNEL");
            functionIsVolts = savedInstanceState.getBoolean("com.sellevo.ivy.FUNCTION");
            startVoltage = savedInstanceState.getFloat("com.sellevo.ivy.START_V");
            startCurrent = savedInstanceState.getFloat("com.sellevo.ivy.START_I");
            stopVoltage = savedInstanceState.getFloat("com.sellevo.ivy.STOP_V");
            stopCurrent = savedInstanceState.getFloat("com.sellevo.ivy.STOP_I");
            transition = savedInstanceState.getBoolean("com.sellevo.ivy.TRANSITION");
        }

        // The dialog is built from these values, and its listeners hold this activity so result,
        // cancel and help events come back here.
        sweepDialog = StepDialog.newInstance(channel, functionIsVolts, maxVoltage, startVoltage, stopVoltage,
                maxCurrent, startCurrent, stopCurrent);
        sweepDialog.stepListener = new StepDialogResultListener(this);
        sweepDialog.cancelListener = new StepDialogCancelListener(this);
        sweepDialog.helpListener = new TutorialSelectListener(this);

        // replace: after a recreation the fragment manager has already put back the old dialog,
        // which has no listeners; this one takes its place.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.embedded, sweepDialog, "dialog_tag");
        fragmentTransaction.commit();

        SharedPreferences settings = getSharedPreferences("Preferences", 0);
        // The tour starts only while this preference is missing or true; its listener receives the
        // settings and is attached to the content view's layout pass.
        boolean firstTime = settings.getBoolean("FirstQuickTourAB", true);
        if (firstTime) {
            View view = findViewById(android.R.id.content);
            final ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new TourLayoutListener(this, settings));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("com.sellevo.ivy.CHANNEL", channel);
        outState.putBoolean("com.sellevo.ivy.FUNCTION", functionIsVolts);
        outState.putFloat("com.sellevo.ivy.START_V", startVoltage);
        outState.putFloat("com.sellevo.ivy.START_I", startCurrent);
        outState.putFloat("com.sellevo.ivy.STOP_V", stopVoltage);
        outState.putFloat("com.sellevo.ivy.STOP_I", stopCurrent);
        outState.putFloat("com.sellevo.ivy.MAX_V", maxVoltage);
        outState.putFloat("com.sellevo.ivy.MAX_I", maxCurrent);
        outState.putBoolean("com.sellevo.ivy.TRANSITION", transition);
    }

    /**
     * Resolves the text now so each TutorialStep carries a plain string.
     */
    final TutorialStep createStep(int target, int style, int stringId) {
        String string = getResources().getString(stringId);
        return new TutorialStep(target, style, string);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Only the first back press, not auto-repeats, closes the tutorial, and the key is
        // consumed so the activity stays open; outside the tutorial back works as usual.
        if (tutorialActive && keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            tutorialActive = false;
            tutorialIndex = 0;
            tutorialOverlay.hide();
            sweepDialog.stepView.flushAnimation();

            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Each click moves to the next step, and the button reads Done when the following entry is the
     * null sentinel. Trace: at index 5 a click shows step 6 (click OK) and, since index 7 is null,
     * sets Done. The next click reaches index 7, finds null and ends the tutorial.
     */
    @Override
    public void onClick(View view) {
        if (tutorialActive == true) {
            tutorialIndex++;

            if (tutorialSteps[tutorialIndex] != null) {
                sweepDialog.showTutorialStep(tutorialSteps[tutorialIndex], tutorialOverlay);
                if (tutorialSteps[tutorialIndex + 1] == null) {
                    tutorialOverlay.setButtonText("Done");
                }
            }
            else {
                // The index is reset so a later tour starts at step 0, and the flush returns the
                // step view to where it was before its last animated move.
                tutorialIndex = 0;
                tutorialActive = false;

                tutorialOverlay.hide();
                sweepDialog.stepView.flushAnimation();
            }
        }
    }
}
