package com.sellevo.ivy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.WindowManager;

import java.util.Iterator;

public final class ShareMenuHelper
{
	/** The top level activity with the menu */
	protected final Activity activity;
	/** The containing object's shared preferences */
	protected final SharedPreferences prefs;
	/** The menu item that consolidates sharing options */
	protected final MenuItem menuItem;
	/** The supported MIME types (intent filters) for querying activities that can handle */
	protected final java.util.Set mimeTypes;
	/** The menu identifiers to attach to the preferred share targets, in order */
	protected final int[] targetIds;
	/** The last chosen targets, most recent first */
	private ShareTarget[] targets;

	public ShareMenuHelper(Activity activity, SharedPreferences prefs, MenuItem menuItem, java.util.Set mimeTypes, int[] targetIds)
	{
		this.activity = activity;
		this.prefs = prefs;
		this.menuItem = menuItem;
		this.mimeTypes = mimeTypes;
		this.targetIds = targetIds;

		// Restore the saved targets that are still available
		java.util.List list = queryTargets();
		// There are always two slots, whatever the length of targetIds. rebuildMenu indexes
		// targetIds by slot, so it needs at least two entries.
		targets = new ShareTarget[2];
		// i walks the saved keys and j packs the found targets to the front. The first missing key
		// stops the walk, and saved targets that are no longer installed are skipped. Example:
		// ShareComponent0 = A (gone) and ShareComponent1 = B give [B, null].
		for (int i = 0, j = 0; i < targets.length; i++)
		{
			targets[j] = null;
			String targetId = prefs.getString("ShareComponent" + i, null);
			if (targetId == null)
			{
				break;
			}
			ShareTarget target = findTarget(targetId, list);
			if (target != null)
			{
				targets[j++] = target;
			}
		}

		rebuildMenu();
	}

	/**
	 * Moves the chosen target to the front. Example: from [A, B], choosing B gives [B, A], and
	 * choosing a new C gives [C, A], dropping B.
	 */
	public final void recordChoice(ShareTarget target)
	{
		// Look for the target among the preferred targets
		String cn = target.getComponent().flattenToString();
		int pos = 0;

		// Enumerate the targets
		for (; pos < targets.length; pos++)
		{
			// Empty slot
			if (targets[pos] == null)
			{
				break;
			}

			// target is a preferred target
			if (cn.equals(targets[pos].getComponent().flattenToString()))
			{
				break;
			}
		}
		// Not found and no empty slot: drop the least preferred target
		if (pos >= targets.length)
		{
			pos = targets.length - 1;
		}
		// Shift the more recent targets down
		for (; pos > 0; pos--)
		{
			targets[pos] = targets[pos - 1];
		}

		// Most preferred target
		targets[0] = target;

		// Save the new list of preferred targets
		SharedPreferences.Editor ed = prefs.edit();
		pos = 0;
		// Only filled slots are written, always starting at key 0. A key beyond the last filled
		// slot is left as it was.
		for (; pos < targets.length; pos++)
		{
			if (targets[pos] == null)
			{
				break;
			}
			cn = targets[pos].getComponent().flattenToString();
			ed.putString("ShareComponent" + (pos + ""), cn);
		}
		ed.commit();

		rebuildMenu();

	} // end recordChoice

	/**
	 * Rebuild the submenu
	 */
	private void rebuildMenu()
	{
		// Populate the submenu with the favorite targets
		SubMenu submenu = this.menuItem.getSubMenu();

		// Scrub the whole menu clean
		submenu.clear();

		// Populate menu in order, skipping empty targets
		for (int i = 0; i < targets.length; i++)
		{
			if (targets[i] != null)
			{
				// Menu ids follow the slot position, so the most recent target always carries
				// targetIds[0].
				submenu.add(0, targetIds[i], 0, targets[i].getLabel()).setIcon(targets[i].getIcon());
			}
		}

		// Add on "More ..." if >=1 targets
		if (submenu.hasVisibleItems())
		{
			this.menuItem.getSubMenu().add(0, R.id.share_more, 1,
					activity.getResources().getText(R.string.more));
		}
	}

	/**
	 * Get the preferred share target at the given position
	 * 
	 * @param index
	 *            The position among the preferred targets
	 * @return The share target at that position, or null if the slot is empty
	 */
	public final ShareTarget getTarget(int index)
	{
		// The index must be 0 or 1. An empty slot returns null.
		return targets[index];
	}

	/**
	 * Search the list of targets for the target with the flattened string component name
	 * 
	 * @param flattenedName
	 *            The component name to match against
	 * @param list
	 *            The list of targets
	 * @return The ShareTarget that matches the flattenedName, otherwise null if not found
	 */
	private static ShareTarget findTarget(String flattenedName, java.util.List list)
	{
		for (java.util.Iterator iter = list.iterator(); iter.hasNext();)
		{
			ShareTarget curr = (ShareTarget) iter.next();
			if (flattenedName.equals(curr.getComponent().flattenToString()))
			{
				return curr;
			}
		}
		return null;
	}

	/**
	 * Query the system for available activities supporting ACTION_SEND and the MIME types specified as eligible
	 * 
	 * @return Non-null list of matched targets (check length to find out if anything was actually returned)
	 */
	private java.util.List queryTargets()
	{
		Intent queryIntent = new Intent(Intent.ACTION_SEND);
		PackageManager pm = this.activity.getPackageManager();
		java.util.List targets = new java.util.ArrayList();
		// Each MIME type gets its own query. An activity found for several types becomes one
		// target holding all of them, merged by exact component match.
		for (java.util.Iterator iter = this.mimeTypes.iterator(); iter
				.hasNext();)
		{
			String mimeType = (String) iter.next();
			queryIntent.setType(mimeType);
			java.util.List rinfos = pm.queryIntentActivities(queryIntent, 0);
			for (Iterator iter2 = rinfos.iterator(); iter2.hasNext();)
			{
				ResolveInfo rinfo = (ResolveInfo) iter2.next();
				boolean alreadyExists = false;
				for (Iterator iter3 = targets.iterator(); iter3.hasNext();)
				{
					ShareTarget target = (ShareTarget) iter3.next();
					if (target.matches(rinfo))
					{
						alreadyExists = true;
						target.addMimeType(mimeType);
						break;
					}
				}
				if (!alreadyExists)
				{
					ShareTarget t = new ShareTarget(pm, rinfo);
					t.addMimeType(mimeType);
					targets.add(t);
				}
			}
		}
		// Mark the targets whose package can also send SMS messages
		Uri uri = Uri.parse("smsto:+92xxxxxxxx");
		Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				uri);
		smsIntent.putExtra("sms_body", "test");
		java.util.List rinfos = pm.queryIntentActivities(smsIntent, 0);
		for (Iterator iter2 = rinfos.iterator(); iter2.hasNext();)
		{
			ResolveInfo rinfo = (ResolveInfo) iter2.next();
			for (Iterator iter3 = targets.iterator(); iter3.hasNext();)
			{
				ShareTarget target = (ShareTarget) iter3.next();
				if (target.matchesMode(rinfo, 1))
					target.markPreferred();
			}
		}
		return targets;
	}

	/**
	 * Construct and show a dialog with the list of share targets
	 */
	public final void showChooser(ShareSelectionCallback callback)
	{
		// The list is queried afresh on every call. The adapter and the listener share this same
		// list, so a clicked position maps to the row that was shown.
		java.util.List targets = queryTargets();
		AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);

		ShareTargetAdapter adapter = new ShareTargetAdapter(this.activity, targets);
		ShareChooserListener listener = new ShareChooserListener(this, targets, callback);
		alert.setAdapter(adapter, listener);
		AlertDialog dlg = alert.create();
		dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dlg
				.setTitle(this.activity.getResources()
						.getString(R.string.share_via));

		dlg.show();
	}
}
