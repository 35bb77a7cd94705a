/*
 * Lets discovery threads remove the list footer by posting a FooterRemoveTask to the activity's UI
 * thread.
 */
package com.sellevo.ivy;

final class ActivityFooterRemover implements UiCallback {
	final LanActivity activity;

	ActivityFooterRemover(LanActivity lanActivity) {
		activity = lanActivity;
	}

	@Override
	public final void removeFooter() {
		activity.runOnUiThread(new FooterRemoveTask(this));
	}
}
