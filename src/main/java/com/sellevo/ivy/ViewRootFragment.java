package com.sellevo.ivy;

import android.app.DialogFragment;
import android.view.View;

/**
 * A DialogFragment that can find the topmost view enclosing its own view.
 */

public class ViewRootFragment extends android.app.DialogFragment
{
	/**
	 * Walks up the View hierarchy while the ancestors keep the height of this fragment's view
	 * @return The highest ancestor View with the same height as this fragment's view
	 */
	public final View findTopmostView()
	{
		// getView() returns null while the fragment has no view, so call this only while the view
		// exists.
		View topmostView = getView();
		int height = topmostView.getHeight();

		// The walk moves up only to a parent of the same height, and always ends at the root at the
		// latest, because the root's parent is not a View.
		while (topmostView.getParent() instanceof View && height == ((View) topmostView.getParent()).getHeight())
		{
			topmostView = (View) topmostView.getParent();
		}

		return topmostView;
	}
}
