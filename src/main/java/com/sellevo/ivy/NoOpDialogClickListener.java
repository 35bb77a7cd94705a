/*
 * Dialog button handler whose click does nothing; it only keeps the panel it was built with.
 */
package com.sellevo.ivy;

import android.content.DialogInterface;

final class NoOpDialogClickListener
  implements DialogInterface.OnClickListener
{
  final ControlPanel panel;

  NoOpDialogClickListener(ControlPanel panel)
  {
    this.panel = panel;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
