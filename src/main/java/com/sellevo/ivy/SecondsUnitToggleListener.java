/*
 * Click handler that opens the panel's limit dialog for the current channel: a current limit while
 * that channel sources volts, otherwise a voltage limit.
 */
package com.sellevo.ivy;

import android.view.View;

final class SecondsUnitToggleListener
  implements View.OnClickListener
{
  final ControlPanel panel;

  SecondsUnitToggleListener(ControlPanel panel)
  {
    this.panel = panel;
  }

  public final void onClick(View view)
  {
    if (this.panel.stateReader.getFunction(this.panel.channel) == SourceFunction.VOLTS)
    {
    	ControlPanel.showSettingDialog(this.panel, Adjustment.LIMIT_I);
      return;
    }
    ControlPanel.showSettingDialog(this.panel, Adjustment.LIMIT_V);
  }
}
