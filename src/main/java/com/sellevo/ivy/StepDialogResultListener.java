/*
 * On confirm, stores the chosen start and stop into the activity's voltage or current fields, then
 * returns channel, function, both start/stop pairs and the transition flag in a Bundle as
 * RESULT_OK before finishing the activity.
 */
package com.sellevo.ivy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

final class StepDialogResultListener implements StepDialogListener {
	final StepDialogActivity activity;
	
	StepDialogResultListener(StepDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onConfirm(int selectedChannel, boolean isVolts, float start, float stop) {
		Bundle bundle = new Bundle();
		
		// Only the chosen function's pair is overwritten; the other pair keeps whatever the
		// activity already held and is still returned.
		if (isVolts) {
			this.activity.startVoltage = start;
			this.activity.stopVoltage = stop;
		}
		else { // function is current
			this.activity.startCurrent = start;
			this.activity.stopCurrent = stop;
		}
		
		bundle.putInt("com.sellevo.ivy.CHANNEL", selectedChannel);
		bundle.putBoolean("com.sellevo.ivy.FUNCTION", isVolts);
		bundle.putFloat("com.sellevo.ivy.START_V", this.activity.startVoltage);
		bundle.putFloat("com.sellevo.ivy.STOP_V", this.activity.stopVoltage);
		bundle.putFloat("com.sellevo.ivy.START_I", this.activity.startCurrent);
		bundle.putFloat("com.sellevo.ivy.STOP_I", this.activity.stopCurrent);
		bundle.putBoolean("com.sellevo.ivy.TRANSITION", this.activity.transition);
		Intent result = new Intent();
		result.putExtra("com.sellevo.ivy.StepDialogBundle", bundle);
		
		// The result must be set before finish so the caller receives it.
		this.activity.setResult(Activity.RESULT_OK, result);
		this.activity.finish();
	}
}
