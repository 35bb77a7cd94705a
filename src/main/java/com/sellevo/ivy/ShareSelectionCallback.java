package com.sellevo.ivy;

/**
 * Declare onTargetSelected(ShareTarget) to use as callback when the final target selection is made
 */
public interface ShareSelectionCallback
{
	/**
	 * Called after the chosen target has already been recorded among the preferred targets.
	 */
	public void onTargetSelected(ShareTarget target);
}
