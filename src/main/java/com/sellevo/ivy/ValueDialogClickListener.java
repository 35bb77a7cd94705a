/*
 * Applies a number typed in a value dialog. It reads the entry, scales it by the chosen unit and
 * passes it, with the panel's channel, to every listener of the adjustment kind this handler was
 * built for.
 */
package com.sellevo.ivy;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

final class ValueDialogClickListener
  implements DialogInterface.OnClickListener
{
  final ControlPanel panel;
  final EditText text;
  final Spinner unitSpinner;
  final int adjustment;

  ValueDialogClickListener(ControlPanel panel, EditText text, Spinner unitSpinner, int adjustment)
  {
    this.panel = panel;
    this.text = text;
    this.unitSpinner = unitSpinner;
    this.adjustment = adjustment;
  }

  /**
   * Which dialog button was pressed is not checked.
   */
  public final void onClick(DialogInterface dialog, int which)
  {
    int i = 0;
    float value;
    try
    {
      // An empty or non-numeric entry falls back to the hint, so the value shown as the hint is
      // submitted.
      value = Float.parseFloat(this.text.getText().toString());
    }
    catch (NumberFormatException e)
    {
      // Fall back to the hint when the entry is not a number
      value = Float.parseFloat(this.text.getHint().toString());
    }
    // Each unit spinner position divides the value by 1000
    float f = (float)Math.pow(1000.0D, -this.unitSpinner.getSelectedItemPosition()) * value;
    switch (ControlPanelSwitchMaps.adjustmentMap[this.adjustment - 1])
    {
    case 1:
      for (; i < this.panel.levelVListeners.size(); i++)
        ((LevelVListener)this.panel.levelVListeners.get(i)).onLevelV(this.panel.channel, f);
      break;
    case 2:
      for (; i < this.panel.levelIListeners.size(); i++)
        ((LevelIListener)this.panel.levelIListeners.get(i)).onLevelI(this.panel.channel, f);
      break;
    case 3:
      for (; i < this.panel.limitIListeners.size(); i++)
        ((LimitIListener)this.panel.limitIListeners.get(i)).onLimitI(this.panel.channel, f);
      break;
    case 4:
      for (; i < this.panel.limitVListeners.size(); i++)
        ((LimitVListener)this.panel.limitVListeners.get(i)).onLimitV(this.panel.channel, f);
      break;
    default:
      break;
    }
  }
}
