/*
 * On cancel, sets RESULT_CANCELED with an empty Intent on StepDialogActivity and finishes it, so
 * the caller gets the cancelled result.
 */
package com.sellevo.ivy;

import android.app.Activity;
import android.content.Intent;

final class StepDialogCancelListener implements CancelListener {
	final StepDialogActivity activity;
	
	StepDialogCancelListener(StepDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel() {
		Intent cancel = new Intent();
		
		this.activity.setResult(Activity.RESULT_CANCELED, cancel);
		this.activity.finish();
	}
}
