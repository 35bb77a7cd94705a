/*
 * Click handler that opens the panel's level dialog for the current channel: the voltage level
 * while that channel sources volts, otherwise the current level.
 */
package com.sellevo.ivy;

import android.view.View;

final class VoltsUnitToggleListener
  implements View.OnClickListener
{
  final ControlPanel panel;

  VoltsUnitToggleListener(ControlPanel panel)
  {
    this.panel = panel;
  }

  public final void onClick(View view)
  {
    if (this.panel.stateReader.getFunction(this.panel.channel) == SourceFunction.VOLTS)
    {
    	ControlPanel.showSettingDialog(this.panel, Adjustment.LEVEL_V);
      return;
    }
    ControlPanel.showSettingDialog(this.panel, Adjustment.LEVEL_I);
  }
}
