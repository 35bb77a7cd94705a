/*
 * Turns a chooser click into a ShareTarget, records it as the newest choice, then passes it to the
 * optional callback.
 */
package com.sellevo.ivy;

import android.content.DialogInterface;

final class ShareChooserListener implements DialogInterface.OnClickListener
{

	final ShareMenuHelper outer;
	final java.util.List targets;
	final com.sellevo.ivy.ShareSelectionCallback callback;

	ShareChooserListener(ShareMenuHelper shareMenuHelper, java.util.List targets, com.sellevo.ivy.ShareSelectionCallback callback)
	{
		this.outer = shareMenuHelper;
		this.targets = targets;
		this.callback = callback;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		// The clicked row indexes targets, since the adapter shows this same list.
		ShareTarget target = (ShareTarget) targets.get(whichButton);
		outer.recordChoice(target);
		if (callback != null)
		{
			callback.onTargetSelected(target);
		}
	}
}
