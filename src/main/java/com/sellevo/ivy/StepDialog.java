/*
 * Dialog fragment for choosing a channel, voltage or current mode, and start and stop values on a
 * StepView. newInstance packs all settings into the arguments, onCreate reads them back into
 * fields, and onCreateView builds the widgets and loads the step view for the initial mode. Small
 * listener classes read this dialog's fields: the radio listeners reload the step view from the
 * voltage or current triple, OK reports the choice, and help calls the tutorial listener. The
 * step, cancel and help listeners stay null unless assigned, and each use checks for null.
 * showTutorialStep points a showcase overlay at either a step view element or one of the dialog's
 * widgets.
 */
package com.sellevo.ivy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public final class StepDialog extends ViewRootFragment
{
    Button okButton;
    ImageView helpIcon;
    RadioButton voltageRadio, currentRadio;
    Spinner channelSpinner;
    TextView label;
    StepView stepView;

    StepDialogListener stepListener;
    CancelListener cancelListener;
    TutorialListener helpListener;

    int channel;
    boolean voltageMode;
    /**
     * Values read from the arguments in onCreate; the mode listeners reload the step view from
     * these fields.
     */
    float maxV, startV, stopV;
    float maxI, startI, stopI;

    /**
     * Stores each setting under the key onCreate reads back, so the fragment arguments carry them.
     */
    public static StepDialog newInstance
    (
            int channel,
            boolean voltageMode,
            float maxV,
            float startV,
            float stopV,
            float maxI,
            float startI,
            float stopI
    )
    {
        StepDialog fragment = new StepDialog();
        Bundle args = new Bundle();

        args.putInt("com.sellevo.ivy.CHANNEL", channel);
        args.putBoolean("com.sellevo.ivy.FUNCTION", voltageMode);
        args.putFloat("com.sellevo.ivy.MAX_V", maxV);
        args.putFloat("com.sellevo.ivy.START_V", startV);
        args.putFloat("com.sellevo.ivy.STOP_V", stopV);
        args.putFloat("com.sellevo.ivy.MAX_I", maxI);
        args.putFloat("com.sellevo.ivy.START_I", startI);
        args.putFloat("com.sellevo.ivy.STOP_I", stopI);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final View onCreateView
            (
                    LayoutInflater inflater,
                    ViewGroup container,
                    Bundle savedInstanceState)
    {
        View layout = inflater.inflate(
                R.layout.step_dialog,
                container,
                false
        );

        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(
                getActivity().getBaseContext(),
                R.array.channels_array,
                android.R.layout.simple_spinner_item
        );

        channelSpinner = (Spinner) layout.findViewById(R.id.stepper_spinner);
        channelSpinner.setAdapter(spinnerAdapter);

        stepView = (StepView) layout.findViewById(R.id.step_view);

        // The channel is used as a position in channels_array.
        channelSpinner.setSelection(channel);

        voltageRadio = (RadioButton) layout.findViewById(R.id.step_v);
        currentRadio = (RadioButton) layout.findViewById(R.id.step_i);
        label = (TextView)layout.findViewById(R.id.step_view_label);

        if(voltageMode)
        {
            voltageRadio.setChecked(true);
            stepView.configure(startV, stopV, maxV, "V");
            label.setText(getResources().getString(R.string.set_step_voltages));
        }
        else
        {
            currentRadio.setChecked(true);
            stepView.configure(startI, stopI, maxI, "A");
            label.setText(getResources().getString(R.string.set_step_currents));
        }

        helpIcon = (ImageView) layout.findViewById(R.id.step_help);
        helpIcon.setOnClickListener(new HelpClickListener(this));

        // Attached after the initial setChecked, so setting the starting mode fires neither
        // listener.
        voltageRadio.setOnCheckedChangeListener(new VoltageCheckedListener(this));
        currentRadio.setOnCheckedChangeListener(new CurrentCheckedListener(this));

        okButton = (Button) layout.findViewById(R.id.step_ok_button);
        okButton.setOnClickListener(new OkClickListener(this));

        return layout;
    }

    /**
     * Runs before onCreateView, so the fields are filled before any widget uses them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        channel = getArguments().getInt("com.sellevo.ivy.CHANNEL");
        voltageMode = getArguments().getBoolean("com.sellevo.ivy.FUNCTION");
        maxV = getArguments().getFloat("com.sellevo.ivy.MAX_V");
        startV = getArguments().getFloat("com.sellevo.ivy.START_V");
        stopV = getArguments().getFloat("com.sellevo.ivy.STOP_V");
        maxI = getArguments().getFloat("com.sellevo.ivy.MAX_I");
        startI = getArguments().getFloat("com.sellevo.ivy.START_I");
        stopI = getArguments().getFloat("com.sellevo.ivy.STOP_I");

        // Style is set here, before the view is built.
        setStyle(STYLE_NORMAL, R.style.Theme_Ivy_Dialog);
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);

        // Base cancel handling runs first; the listener is optional.
        if (cancelListener != null)
        {
            cancelListener.onCancel();
        }
    }

    /**
     * A null step does nothing. step.style is used as a one-based index, so it must lie between 1
     * and modeMap's length. A slot holding 0 falls to default and shows nothing.
     */
    public final void showTutorialStep(TutorialStep step, ShowcaseView overlay)
    {
        if (step == null)
        {
            return;
        }

        // Steps 1-5 point into the step view, the rest at the dialog's own widgets.
        switch (TourStyleSwitchMap.modeMap[step.style - 1])
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:

                // The step's own style, not the mapped value, goes to the step view.
                stepView.showTip(step.style, step.text, overlay);
                break;

            // Cases 6 to 8 aim the overlay at the channel spinner, OK button and help icon, each
            // with an empty title and the step text.
            case 6:

                overlay.setShowcase(
                        new ViewTarget(channelSpinner),
                        true,
                        "",
                        step.text)
                ;
                break;

            case 7:

                overlay.setShowcase(
                        new ViewTarget(okButton),
                        true,
                        "",
                        step.text)
                ;
                break;

            case 8:

                overlay.setShowcase(
                        new ViewTarget(helpIcon),
                        true,
                        "",
                        step.text)
                ;
                break;

            default:
                break;
        }
    }
}
