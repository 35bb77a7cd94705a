/*
 * Entry point with no screen of its own: it counts a launch, starts the tour on a first run or the
 * main activity otherwise, and finishes.
 */
package com.sellevo.ivy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public final class UsbAccessoryActivity extends Activity
{
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		RateReminder.forContext(this).incrementLaunchCount();

		Intent intent;
		SharedPreferences settings = getSharedPreferences("Preferences", 0);
		boolean firstTime = settings.getBoolean("FirstTime", true);
		// FirstTime defaults to true, so an install that never stored it goes to the tour, which
		// learns from launch_usb that it came from here.
		if (firstTime) {
			// Check if the first time the app has run
			intent = new Intent(this, TourActivity.class);
			intent.putExtra("launch_usb", true);
		}
		else {
			intent = new Intent(this, IvyActivity.class);
		}
		// CLEAR_TOP removes activities above an existing instance of the target instead of
		// stacking another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			Log.e("UsbAccessoryActivity", "unable to start DemoKit activity", e);
		}
		// Finishes even when the start failed, so this screenless activity never lingers.
		finish();
	}
}
