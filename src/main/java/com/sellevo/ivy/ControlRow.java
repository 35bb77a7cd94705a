/*
 * Holder for one panel row: its text view, saved text, channel index and source function, which
 * starts as volts.
 */
package com.sellevo.ivy;

import android.widget.TextView;

final class ControlRow
{
  final ControlPanel panel;
  TextView text;
  String savedText;
  int channelIndex;
  SourceFunction function;

  ControlRow(ControlPanel panel)
  {
    this.panel = panel;
    this.text = null;
    this.savedText = "";
    this.channelIndex = 0;
    this.function = SourceFunction.VOLTS;
  }
}
