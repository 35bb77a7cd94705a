/*
 * Click handler for the about screen's link. It reads the link URL from resources and records a
 * tap event labelled with that URL on the application's app tracker. Then it asks the system to
 * open the URL with a view intent.
 */
package com.sellevo.ivy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class AboutLinkListener implements View.OnClickListener
{
	final AboutActivity activity;

	AboutLinkListener(AboutActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		String url = activity.getResources().getString(R.string.link_ivy);
		IvyApplication mApplication = (IvyApplication)this.activity.getApplication();
		Tracker tracker = mApplication.getTracker(TrackerId.APP_TRACKER);
		// The event is sent before the viewer activity is started, so the tap is recorded even if
		// the new activity takes over at once.
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Interaction")
				.setAction("Tap URL")
				.setLabel(url)
				.build());

		Intent implicit = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(implicit);
	}
}
