/*
 * Builds the control strip for one channel of a voltage/current source. After inflating
 * control_panel, it finds its views by child position: an output switch, volts/amps radio buttons,
 * a level text, a limit text and up to five reading cells. Outside code pushes state in through
 * setFunction, the level and limit setters, setReadings and showReading, and registers listeners
 * in per-type Vectors. User input leaves through the listeners wired in the constructor and
 * through showSettingDialog, whose dialog reads current values from the SourceStateReader.
 * setStateReader has to come before setFunction or the dialog, and configureCells decides which
 * channel and function each reading cell shows.
 */
package com.sellevo.ivy;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.PointTarget;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The view fields below are filled only by the three-argument constructor, which the attribute
 * constructor also reaches.
 */
public class ControlPanel extends LinearLayout implements SourceModel {
	/**
	 * Channel tagged onto each output and function notification and used to fetch values in the
	 * setting dialog; zero until setChannel.
	 */
	int channel = 0;
	private RadioButton voltsButton;
	private RadioButton ampsButton;
	private TextView labelText;
	private TextView levelText;
	private ThumpText limitText;
	private Switch outputSwitch;
	/**
	 * Stays null until setStateReader; setFunction and showSettingDialog dereference it.
	 */
	SourceStateReader stateReader = null;
	/**
	 * Each Vector is filled by the matching addListener overload, and the notify helpers cast its
	 * elements back to that listener type.
	 */
	Vector outputListeners = new Vector(0);
	Vector functionListeners = new Vector(0);
	Vector levelVListeners = new Vector(0);
	Vector levelIListeners = new Vector(0);
	Vector limitVListeners = new Vector(0);
	Vector limitIListeners = new Vector(0);

	/**
	 * Five rows, each pairing one reading TextView with the channel and function it displays.
	 */
	private ControlRow[] readingCells;

	// asks the user for a new level or limit value together with its unit
	static void showSettingDialog(ControlPanel panel, int setting) {
		String title;
		float value;
		// setting is one-based. The mapped case picks the title and the current value from
		// stateReader, which must be set before the dialog opens. Any other case falls back to an
		// empty title and zero.
		switch (ControlPanelSwitchMaps.adjustmentMap[setting - 1]) {
		case 1:
			title = panel.getResources().getString(R.string.set_voltage_level);
			value = panel.stateReader.getLevelV(panel.channel);
			break;
		case 2:
			title = panel.getResources().getString(R.string.set_current_level);
			value = panel.stateReader.getLevelI(panel.channel);
			break;
		case 3:
			title = panel.getResources().getString(R.string.set_current_limit);
			value = panel.stateReader.getLimitI(panel.channel);
			break;
		case 4:
			title = panel.getResources().getString(R.string.set_voltage_limit);
			value = panel.stateReader.getLimitV(panel.channel);
			break;
		default:
			title = "";
			value = 0.0f;
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(panel.getContext());
		builder.setTitle(title);
		EditText input = new EditText(panel.getContext());
		LinearLayout layout = new LinearLayout(panel.getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		Spinner unitSpinner = new Spinner(panel.getContext());
		List<String> units = new ArrayList<String>();
		// Units come from the same mapped case: a voltage level gets V, mV and µV, a voltage limit
		// only V and mV, and every other case, current level and limit included, gets A, mA, µA
		// and nA.
		switch (ControlPanelSwitchMaps.adjustmentMap[setting - 1]) {
		case 1:
			units.add("V");
			units.add("mV");
			units.add("\u00b5V");
			break;
		case 4:
			units.add("V");
			units.add("mV");
			break;
		default:
			units.add("A");
			units.add("mA");
			units.add("\u00b5A");
			units.add("nA");
			break;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(panel.getContext(),
				android.R.layout.simple_spinner_item, units);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(adapter);
		layout.addView(input, new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(unitSpinner, new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT));
		builder.setView(layout);

		// step down the unit prefix while the value is below one
		int unitIndex = 0;
		// unitIndex advances once per unit past the first even when no scaling is due, so the loop
		// runs to the last unit; each step where the magnitude is still below one selects that
		// unit and multiplies by 1000. For 0.0025 V, step 1 selects mV and gives 2.5, and step 2
		// leaves it. A zero value skips the loop and keeps the first unit.
		while (value != 0.0f && unitIndex < units.size() - 1) {
			unitIndex++;
			if (Math.abs(value) < 1.0f) {
				unitSpinner.setSelection(unitIndex);
				value = 1000.0f * value;
			}
		}
		// Fewer fraction digits as the integer part grows: 250 allows 3, 12 allows 4, 2.5 allows
		// 5, anything below one allows 6.
		int digits = 6;
		if (Math.abs(value) >= 100.0f) {
			digits = 3;
		} else if (Math.abs(value) >= 10.0f) {
			digits = 4;
		} else if (Math.abs(value) >= 1.0f) {
			digits = 5;
		}
		// One optional digit is appended per step from 2 to digits, so digits 5 gives ##0.0####;
		// the minimum and maximum set below enforce the same range.
		String pattern = "##0.0";
		for (int d = 2; d <= digits; d++) {
			pattern = pattern + "#";
		}
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
		// Forces a period as the decimal separator whatever the default locale uses.
		symbols.setDecimalSeparator('.');
		DecimalFormat format = new DecimalFormat(pattern, symbols);
		format.setMinimumFractionDigits(1);
		format.setMaximumFractionDigits(digits);
		format.setGroupingUsed(false);
		String hint = format.format(value);
		char last = hint.charAt(hint.length() - 1);
		// strip trailing zeros and a dangling decimal point
		while (hint.length() > 1 && last == '0') {
			hint = hint.substring(0, hint.length() - 1);
			last = hint.charAt(hint.length() - 1);
		}
		// For 12.0 the loop trims to "12." and the ternary drops the point, giving "12". The hint
		// only shows the current value; the box itself starts with no text.
		input.setHint(last == '.' ? hint.substring(0, hint.length() - 1) : hint);
		// levels may be negative, limits may not
		input.setInputType(setting == Adjustment.LEVEL_V || setting == Adjustment.LEVEL_I
				? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED
				: InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// OK passes the input box, the unit spinner and the one-based setting to
		// ValueDialogClickListener; cancel goes to NoOpDialogClickListener.
		builder.setPositiveButton(panel.getResources().getString(R.string.ok),
				new ValueDialogClickListener(panel, input, unitSpinner, setting));
		builder.setNegativeButton(panel.getResources().getString(R.string.cancel),
				new NoOpDialogClickListener(panel));
		builder.show();
	}

	/**
	 * Calls each FunctionListener in the order it was added, passing the panel's channel.
	 */
	static void notifyFunctionListeners(ControlPanel panel, SourceFunction function) {
		for (int i = 0; i < panel.functionListeners.size(); i++) {
			((FunctionListener) panel.functionListeners.get(i)).onFunction(panel.channel, function);
		}
	}

	/**
	 * Same walk for output listeners, in insertion order with the panel's channel.
	 */
	static void notifyOutputListeners(ControlPanel panel, boolean on) {
		for (int i = 0; i < panel.outputListeners.size(); i++) {
			((OutputListener) panel.outputListeners.get(i)).onOutput(panel.channel, on);
		}
	}

	/**
	 * Only the superclass is set up here; no layout is inflated and no view fields are assigned.
	 */
	public ControlPanel(Context context) {
	    super(context);
	}

	public ControlPanel(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}
	
	public ControlPanel(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    
	    // Everything below locates views by child index in control_panel, so reordering that
	    // layout hands a cast the wrong view or makes it fail.
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.control_panel, this, true);
	    
	    // main control section
	    LinearLayout topLayout = (LinearLayout) getChildAt(1);
	    outputSwitch = (Switch) topLayout.getChildAt(1);
	    
	    readingsLayout = (LinearLayout) getChildAt(3);

	    functionGroup = (ViewGroup) (readingsLayout.getChildAt(1));
	    voltsButton = (RadioButton) functionGroup.getChildAt(1);
	    // Amps is the first radio button in the group, volts the second.
	    ampsButton = (RadioButton) functionGroup.getChildAt(0);
	    
	    bottomLayout = (LinearLayout) getChildAt(4);

	    // Label and level share row 5, the limit is child 1 of row 7, and the reading cells are
	    // children 1 to 5 of row 9, whose child 0 is the label recolored in configureCells.
	    labelText = (TextView) (((LinearLayout) getChildAt(5))
			    .getChildAt(0));
	    levelText = (TextView) (((LinearLayout) getChildAt(5))
			    .getChildAt(1));
	    limitText = (ThumpText) (((LinearLayout) getChildAt(7))
			    .getChildAt(1));

	    // fill reading cells
	    readingCells = new ControlRow[5];
	    for (int i = 0; i < readingCells.length; i++) {
			readingCells[i] = new ControlRow(this);
			readingCells[i].text = (TextView) (((LinearLayout) getChildAt(9))
							   .getChildAt(i + 1));
	    }
	    // Starts with two cells for channel 0, volts then amps, in one color, so cell 2 is
	    // invisible, cells 3 and 4 are gone and the label gets MeasureDull.
	    configureCells(new int[] { 0, 0 }, new SourceFunction[] { SourceFunction.VOLTS,
				   SourceFunction.AMPS }, new int[] {
					       ChannelColors.getColor(3),
					       ChannelColors.getColor(3) });

	    // event handlers
	    outputSwitch.setOnCheckedChangeListener(new ControlPanelCheckListener(this));
	    voltsButton.setOnClickListener(new ControlPanelVoltsClickListener(this));
	    ampsButton.setOnClickListener(new AmpsClickListener(this));
	    levelText.setOnClickListener(new VoltsUnitToggleListener(this));
	    limitText.setOnClickListener(new SecondsUnitToggleListener(this));
    }
    
	/**
	 * Only stores the number; texts already on screen are not refreshed.
	 */
	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * Drawn only in amps mode, otherwise dropped; the panel keeps no copy, and setFunction
	 * re-reads the value from stateReader.
	 */
	public final void setLevelI(float current) {
		if (ampsButton.isChecked()) {
			levelText.setText(EngineeringFormat.create(current)
							  .withFullPrecision().toString()
							  + SourceFunction.AMPS.getUnit());
		}
	}

	public final void addListener(LevelIListener x) {
		levelIListeners.add(x);
	}

	public final void setLevelV(float voltage) {
		if (voltsButton.isChecked()) {
			levelText.setText(EngineeringFormat.create(voltage)
							  .withFullPrecision().toString()
							  + SourceFunction.VOLTS.getUnit());
		}
	}
	public final void addListener(LevelVListener x) {
		levelVListeners.add(x);
	}
	/**
	 * A limit pairs with the opposite quantity: a current limit is drawn in volts mode, and
	 * setLimitV draws a voltage limit in amps mode; calls in the other mode are dropped.
	 */
	public final void setLimitI(float current) {
		if (voltsButton.isChecked()) {
			limitText.setText(EngineeringFormat
					  .create(current)
					  .withFullPrecision()
					  .toString()
					  + SourceFunction.AMPS
					  .getUnit());
		}
	}
	public final void addListener(LimitIListener x) {
		limitIListeners.add(x);
	}
	public final void setLimitV(float limit) {
		if (ampsButton.isChecked()) {
			limitText.setText(EngineeringFormat
					  .create(limit)
					  .withFullPrecision()
					  .toString()
					  + SourceFunction.VOLTS
					  .getUnit());
		}
	}
	public final void addListener(LimitVListener x) {
        limitVListeners.add(x);
	}
	/**
	 * Leaves limitText's content unchanged and only calls its playThump.
	 */
	public final void clearLimit() {
		limitText.playThump();
	}

	/**
	 * Switch reports programmatic state changes to its checked-change listener, so this can also
	 * reach ControlPanelCheckListener.
	 */
	public final void setOutput(boolean x) {
		outputSwitch.setChecked(x);
	}
	public final void addListener(OutputListener x) {
		outputListeners.add(x);
	}

	private ViewGroup functionGroup;

	/**
	 * Reads stateReader with the channel argument rather than the channel field. Buttons are set
	 * before the setters run, because those setters draw only when their mode button is checked.
	 * Functions other than VOLTS and AMPS leave the panel unchanged.
	 */
	public final void setFunction(int channel, SourceFunction function) {
		switch (function) {
		case VOLTS:
			voltsButton.setChecked(true);
			ampsButton.setChecked(false);
			setLevelV(stateReader.getLevelV(channel));
			setLimitI(stateReader.getLimitI(channel));
			break;
		case AMPS:
			voltsButton.setChecked(false);
			ampsButton.setChecked(true);
			setLevelI(stateReader.getLevelI(channel));
			setLimitV(stateReader.getLimitV(channel));
			break;
		default:
			break;
		}
	}
	public final void addListener(FunctionListener x) {
		functionListeners.add(x);
	}	

	public LinearLayout bottomLayout;
	public LinearLayout readingsLayout;

	public void setStateReader(SourceStateReader stateReader) {
		this.stateReader = stateReader;
	}

	/**
	 * Cell i takes entry i of each array while i is below channelIndex.length, so function and
	 * color must be at least that long and color must not be empty. Past that, cell 2 turns
	 * INVISIBLE and keeps its space, while cells 3 and 4 turn GONE; a length of 4 shows cells 0 to
	 * 3 and removes cell 4. Entries beyond five are ignored, and hidden cells keep their previous
	 * channel and function.
	 */
	public final void configureCells(int[] channelIndex,
					 SourceFunction[] function,
					 int[] color) {
		ControlRow row;
		for (int i = 0; i < readingCells.length; i++) {
			row = readingCells[i];
			if (i >= 3 && i >= channelIndex.length) {
				row.text.setVisibility(View.GONE);
			} else if (i >= channelIndex.length) {
				row.text.setVisibility(View.INVISIBLE);
			} else {
				row.text.setVisibility(View.VISIBLE);
				row.text.setTextColor(color[i]);
				row.channelIndex = channelIndex[i];
				row.function = function[i];
			}
		}
		// label is shown in gray only when more than one color present
		int c = color[0];
		for (int i = 1; i < color.length; i++) {
			if (color[i] != c) {
				c = color[i];
				break;
			}
		}
		TextView label = (TextView) (((LinearLayout) getChildAt(9))
					     .getChildAt(0));
		if (c != color[0]) {
			label.setTextColor(getContext().getResources().getColor(R.color.ControlLabelGray));
		} else {
			label.setTextColor(getContext().getResources().getColor(R.color.MeasureDull));
		}
	}
	/**
	 * saves the text of the reading cells and clears them
	 */
	public final void saveCellTexts() {
		for (ControlRow r : readingCells) {
			r.savedText = r.text.getText().toString();
			r.text.setText("");
		}
	}
	/**
	 * Writes back what the last saveCellTexts stored; a reset in between does not alter that.
	 */
	public final void restoreCellTexts() {
		for (ControlRow r : readingCells) {
			r.text.setText(r.savedText);
		}
	}    
	/**
	 * blanks the reading cells; nothing is kept for restoreCellTexts
	 */
	public final void reset() {
		for (ControlRow r : readingCells) {
			r.text.setText("");
		}
	}

	/**
	 * A Sample's array position is matched against each cell's channelIndex, so a cell for channel
	 * 1 reads measure[1], and several cells may share one sample. VOLTS and AMPS cells get a
	 * formatted number plus unit, while other functions and cells whose index has no sample keep
	 * their text.
	 */
	public void setReadings(Sample[] measure) {
		Sample m;
		ControlRow row;
		for (int cursor = 0; cursor < measure.length; cursor++) {
			m = measure[cursor];
			for (int i = 0; i < readingCells.length; i++) {
				row = readingCells[i];
				if (cursor == row.channelIndex) {
					switch (row.function) {
					case VOLTS:
						row.text
							.setText(EngineeringFormat.create(m.value)
				     			 .withFullPrecision().toString()
									 + SourceFunction.VOLTS.getUnit());
					break;
					case AMPS:
						row.text
							.setText(EngineeringFormat.create(m.index)
				     			 .withFullPrecision().toString()
									 + SourceFunction.AMPS.getUnit());
					break;
					default:
					break;
					}
				}
			}
		}
    }
    
    /**
     * Updates every cell whose channelIndex equals chan with the reading for its function. A
     * voltage or current exactly equal to 9.91E37f is written as the overflow string, a space and
     * the unit; a negative elapsed time leaves a SECONDS cell as it was.
     */
    public final void showReading(int chan, float currentReading, float voltageReading, float elapsedTime) {
        ControlRow row;
        for (int cursor = 0; cursor < readingCells.length; cursor++) {
	     row = readingCells[cursor];
	     if (chan == row.channelIndex) {
	          switch (row.function) {
	          case VOLTS:
	               if (voltageReading == 9.91E37f) {
	                    String overflowMessage = getResources().getString(R.string.overflow) + " " 
	                         + SourceFunction.VOLTS.getUnit();
	                    row.text.setText(overflowMessage);
	               } else {
	                    row.text
	                         .setText(EngineeringFormat.create(voltageReading)
	                                  .withFullPrecision().toString() 
	                                  + SourceFunction.VOLTS.getUnit());
	               }
	               break;
	          case AMPS:
	               if (currentReading == 9.91E37f) {
	                    String overflowMessage = getResources().getString(R.string.overflow) + " " 
	                         + SourceFunction.AMPS.getUnit();
	                    row.text.setText(overflowMessage);
	               } else {
	                    row.text
	                         .setText(EngineeringFormat.create(currentReading)
	                                  .withFullPrecision().toString()
	                                  + SourceFunction.AMPS.getUnit());
	               }
	               break;
	          case SECONDS:
	               if (elapsedTime >= 0.0f)
	                    row.text
	                         .setText(EngineeringFormat
	                                  .create(elapsedTime)
	                                  .withFullPrecision()
	                                  .toString()
	                                  + SourceFunction
	                                  .SECONDS
	                                  .getUnit());
	               break;
	          default:
	               break;
	          }
	     }
        }
    }
    
    public final void showTutorial(int style, String message, ShowcaseView overlay) {
        // style is one-based into tourStyleMap.
        switch(ControlPanelSwitchMaps.tourStyleMap[style -1]) {
        case 1:
	    	int[] at = new int[2];
	    	int[] to = new int[2];
	    	labelText.getLocationInWindow(at);
	    	limitText.getLocationInWindow(to);
	        // The y value is halfway between labelText's top and limitText's bottom. For example,
	        // tops at 100 and 300 with a 40-pixel limitText give (100 + 340) / 2 = 220, and setHeight gets
	        // the full span, 240. The x value uses labelText's left edge plus half of levelText's
	        // width.
	        PointTarget area = new PointTarget((at[0] + levelText.getWidth()/2), (at[1]+to[1] + limitText.getHeight()) / 2);
	        area.setWidth(levelText.getWidth());
	        area.setHeight((to[1] + limitText.getHeight()) - at[1]);
	        overlay.setShowcase(area, true, "", message);
	    	overlay.setContentText(message);
        	break;
        // The remaining styles spotlight one view each: the output switch, the limit text or the
        // radio group. Any other mapped value leaves the overlay untouched.
        case 2:
        	overlay.setShowcase(new ViewTarget(outputSwitch),
    			    true, "", message);
        	break;
        case 3:
        	overlay.setShowcase(new ViewTarget(limitText),
    			    true, "", message);
        	break;
        case 4:
        	overlay.setShowcase(new ViewTarget(functionGroup),
    			    true, "", message);
        	break;
        default:
        	break;
    }
    }

}
