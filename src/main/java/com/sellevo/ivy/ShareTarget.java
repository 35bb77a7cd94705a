package com.sellevo.ivy;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * Represents a target that handles ACTION_SEND intents.
 * 
 */
public final class ShareTarget
{
	/** The name of the component the intent will be delivered to */
	private final ComponentName component;
	/** The user visible name of the target */
	private final CharSequence label;
	/** The user visible icon for the target */
	private final Drawable icon;
	/**
	 * This is set only through markPreferred and is never cleared.
	 */
	private boolean preferred = false;
	/**
	 * Supported MIME types
	 */
	protected java.util.Set mimeTypes = null;

	/**
	 * @param mgr
	 *            The package manager
	 * @param rinfo
	 *            The resolved activity to wrap the MIME types tuple
	 */
	public ShareTarget(PackageManager mgr, ResolveInfo rinfo)
	{
		component = componentOf(rinfo);
		label = rinfo.loadLabel(mgr);
		icon = rinfo.loadIcon(mgr);
	}

	/**
	 * @return The component name of the target
	 */
	public final ComponentName getComponent()
	{
		return component;
	}

	/**
	 * @return The user-visible label
	 */
	public final CharSequence getLabel()
	{
		return label;
	}

	/**
	 * @return The user-visible icon
	 */
	public final Drawable getIcon()
	{
		return icon;
	}

	/**
	 * Add a MIME type that activity supports
	 * 
	 * @param mimeType String representation of MIME type
	 */
	public final void addMimeType(String mimeType)
	{
		if (mimeTypes == null)
		{
			mimeTypes = new java.util.HashSet();
		}
		mimeTypes.add(mimeType);
	}

	public final void markPreferred()
	{
		this.preferred = true;
	}

	public final boolean isPreferred()
	{
		return preferred;
	}

	/**
	 * Tests to see if the given MIME type is supported
	 * 
	 * @param mimeType
	 *            A string representation of the MIME type to test against
	 * @return True if supported, otherwise false
	 */
	private boolean hasMimeType(String mimeType)
	{
		return mimeTypes.contains(mimeType);
	}

	/**
	 * @return The most specific MIME type supported or "" if none are supported
	 */
	public final String getPrimaryMimeType()
	{
		String primaryType = "";
		// The check order sets the priority: combined, then zip, then png, then csv. For example,
		// {"text/csv", "image/png"} yields "image/png".
		if (hasMimeType("text/csv,image/png"))
		{
			primaryType = "text/csv,image/png";
		} else if (hasMimeType("application/zip"))
		{
			primaryType = "application/zip";
		} else if (hasMimeType("image/png"))
		{
			primaryType = "image/png";
		} else if (hasMimeType("text/csv"))
		{
			primaryType = "text/csv";
		}
		return primaryType;
	}

	/**
	 * @param rinfo
	 *            The activity info to test with
	 * @return True if the activity associated with the ResolveInfo is this target
	 */
	public final boolean matches(ResolveInfo rinfo)
	{
		return this.matchesMode(rinfo, 0);
	}

	/**
	 * Mode 1 compares only the package names, so any activity of the same app matches. Every other
	 * mode compares the full component.
	 */
	public final boolean matchesMode(ResolveInfo rinfo, int mode)
	{
		boolean ret = false;
		ComponentName cn = componentOf(rinfo);
		if (mode == 1)
		{
			String myPackageName = component.getPackageName();
			String cnPackageName = cn.getPackageName();
			ret = myPackageName.equals(cnPackageName);
		} else
		{
			ComponentName otherCn = componentOf(rinfo);
			ret = this.component.equals(otherCn);
		}
		return ret;
	}

	/**
	 * @param rinfo
	 *            The resolve info to construct a component name from
	 * @return The component name built from the resolve info
	 */
	private static ComponentName componentOf(ResolveInfo rinfo)
	{
		// This assumes the ResolveInfo describes an activity, so activityInfo must be non-null.
		String packageName = rinfo.activityInfo.applicationInfo.packageName;
		String activityName = rinfo.activityInfo.name;
		return new ComponentName(packageName, activityName);
	}
}
