/*
 * Finishes a WLAN connect. On result 0 it reports an analytics event labelled by how the
 * instrument was found, moves the selected instrument to the head of the activity's list and saves
 * the two newest entries to preferences. It then hands the session to the application before
 * starting IvyActivity in a fresh task. Any other result is ignored here. The activity is reached
 * through WlanConnectListener, then ConnectStateUpdater, then ConnectedListener.
 */
package com.sellevo.ivy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class ConnectSuccessHandler implements SessionCallback {
	final WlanConnectListener parent;

	ConnectSuccessHandler(WlanConnectListener wlanConnectListener) {
		parent = wlanConnectListener;
	}

	@Override
	public final void onResult(InstrumentSession handler, int result) {
		if (result == 0) {
			Tracker t = ((IvyApplication) parent.parent.owner.activity.getApplication()).getTracker(
					TrackerId.APP_TRACKER
			);
			
			// Sources other than DISCOVERED and RECENT keep the label user.
			String status = "user";
			switch (parent.parent.owner.activity.selectedCandidate.getSource()) {
			case AddressSource.DISCOVERED:
				status = "discovered";
				break;
			case AddressSource.RECENT:
				status = "recent";
				break;
			}
			t.send(new HitBuilders.EventBuilder()
				.setCategory("Instrument Function")
				.setAction("Connect WLAN")
				.setLabel(status)
				.build());
			// Move the selected instrument to the front of the list
			for(int i = 0; i < parent.parent.owner.activity.ipEntries.size(); i++) {
				if(parent.parent.owner.activity.ipEntries.get(i).getAddress().equals(
						parent.parent.owner.activity.selectedCandidate.getAddress())) {
					// Stepping i back keeps it on the entry that slid into the removed slot. For
					// [A, B, A] with A selected, both A entries go, leaving [B], and then A is put
					// in front: [A, B].
					parent.parent.owner.activity.ipEntries.remove(i--);
				}
			}
			parent.parent.owner.activity.ipEntries.add(0, parent.parent.owner.activity.selectedCandidate);

			// Remember the latest connections.
			SharedPreferences prefs = parent.parent.owner.activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// The two newest entries are saved, name as the IP and then the label. The
			// second pair is written only when a second entry exists.
			editor.putString(LanActivity.recentIpAddressKey1, parent.parent.owner.activity.ipEntries.get(0).getAddress());
			editor.putString(LanActivity.recentIpLabelKey1, parent.parent.owner.activity.ipEntries.get(0).getLabel());
			if (1 < parent.parent.owner.activity.ipEntries.size()) {
				editor.putString(LanActivity.recentIpAddressKey2, parent.parent.owner.activity.ipEntries.get(1).getAddress());
				editor.putString(LanActivity.recentIpLabelKey2, parent.parent.owner.activity.ipEntries.get(1).getLabel());
			}
			editor.commit();

			// Move to IvyActivity
			Intent i = new Intent(parent.parent.owner.activity, IvyActivity.class);
			IvyApplication app = (IvyApplication) parent.parent.owner.activity.getApplicationContext();
			app.setSession(parent.parent.owner.activity.session);
			
			// CLEAR_TASK, which needs NEW_TASK, drops the current task's activities, so this
			// screen is not left behind.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.putExtra("IoMode", 2);
			try {
				parent.parent.owner.activity.startActivity(i);
			} catch (ActivityNotFoundException e) {
				// Without a matching activity the trace is printed and the user stays on this
				// screen.
				e.printStackTrace();	
			}
		}
	}
}
