package com.sellevo.ivy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Reminds user to rate app if it's the appropriate time
 */
public final class RateReminder
{
	Context context;

	private RateReminder(Context context)
	{
		this.context = context;
	}

	/**
	 * Each call returns a new instance that holds only the context. All lasting state is kept in
	 * the shared preferences file.
	 */
	public static RateReminder forContext(Context context)
	{
		RateReminder remindme = new RateReminder(context);
		return remindme;
	}

	/**
	 * Increments the launch count of the app
	 */
	public final void incrementLaunchCount()
	{
		// Get SharedPreferences
		SharedPreferences pref = this.context.getSharedPreferences("com.sellevo.ivy.RateReminder.Preferences", 0);

		// Increment launch counter
		int launches = pref.getInt("launches", 0);

		SharedPreferences.Editor prefedit = pref.edit();
		prefedit.putInt("launches", launches + 1);
		prefedit.commit();
	}

	/**
	 * Show the rate reminder alert dialog if the user needs to be reminded
	 */
	public final void showRateDialogIfDue()
	{
		// This stays 0 if the package lookup fails, so the ten-day condition can never pass on
		// that call.
		long firstLaunch = 0;
		try
		{
			long curTime = System.currentTimeMillis();
			PackageInfo packi = this.context.getPackageManager().getPackageInfo("com.sellevo.ivy", 0);
			firstLaunch = packi.firstInstallTime;
			firstLaunch = curTime - firstLaunch;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		// Get SharedPreferences
		SharedPreferences pref = this.context.getSharedPreferences("com.sellevo.ivy.RateReminder.Preferences", 0);
		int launches = pref.getInt("launches", 0);

		// compute the number of days elapsed since first install.
		long timeSinceStart = firstLaunch/(24*60*60*1000);
		// 10 days is 864,000,000 ms. Integer division truncates, so 9.9 days counts as 9 and the
		// check fails.
		boolean reqNumDays = timeSinceStart >= 10;
		boolean reqNumLaunches = launches >= 10;
		// The flag defaults to true, and this class only ever sets it to false. The reminder is
		// therefore shown at most once.
		boolean flagok = pref.getBoolean("checkflag", true);

		// The network is only checked once all other conditions hold
		if (reqNumDays && reqNumLaunches && flagok && NetworkCheck.isReachable("8.8.8.8"))
		{
			// Update shared prefs
			SharedPreferences.Editor prefedit = pref.edit();
			// The flag is cleared before the user answers, so choosing either button or dismissing
			// the dialog all end the reminder.
			prefedit.putBoolean("checkflag", false);

			AlertDialog.Builder alert = new AlertDialog.Builder(this.context);
			alert.setTitle(this.context.getResources().getString(R.string.rate_title));
			TextView tv = new TextView(this.context);
			LinearLayout linearLayout = new LinearLayout(
					this.context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			tv.setText(this.context.getResources().getString(R.string.rate_plea));
			int p = 20;
			tv.setPadding(p, p, p, p);
			linearLayout.addView(tv, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			alert.setView(linearLayout);

			alert.setPositiveButton(this.context.getResources().getString(R.string.ok), new RateOkListener(this));
			alert.setNegativeButton(this.context.getResources().getString(R.string.no_thanks), new RateCancelListener(this));
			alert.show();

			// Commit changes
			prefedit.commit();
		}
	}
}
