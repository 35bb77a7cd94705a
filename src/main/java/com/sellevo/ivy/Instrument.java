package com.sellevo.ivy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A list entry. Callers pass the IP as address and the display label as label. It can bind to one
 * row view to draw selection and connection state.
 */
public final class Instrument {
	private String address;
	private String label;
    private int source;
    private int state;
    private boolean visible;
    
    /*
     * Graphical properties
     * 
     * This object governs binding to its own view for rendering.
     */
    private LinearLayout rowView;
    private ImageView statusIcon;
    private ProgressBar progressBar;
    private LinearLayout topBorder;
    private LinearLayout bottomBorder;
    private LinearLayout rightBorder;

	/**
	 * Argument order is (source, IP, label). It starts unselected and unbound, with state left at
	 * the int default.
	 */
	public Instrument(int instrumentSource, String ip, String displayLabel) {
		address = null;
		label = null;
		visible = false;
		rowView = null;
		statusIcon = null;
		progressBar = null;
		topBorder = null;
		bottomBorder = null;
		rightBorder = null;
		source = instrumentSource;
		address = ip;
		label = displayLabel;
	}

	/*
	 * Set up graphics
	 */
	public final void bindView(LinearLayout view) {
		rowView = view;
		statusIcon = (ImageView) view.findViewById(R.id.ip_list_status);
		progressBar = (ProgressBar) view.findViewById(R.id.ip_list_progress);
		topBorder = (LinearLayout) view.findViewById(R.id.lan_candidate_top_border);
		bottomBorder = (LinearLayout) view.findViewById(R.id.lan_candidate_bottom_border);
		rightBorder = (LinearLayout) view.findViewById(R.id.lan_candidate_right_border);
		// Reapplies state and selection set before binding. setVisible runs last so an unselected
		// row ends with its status icon hidden.
		setState(state);
		setVisible(visible);
	}

	public final void setSource(int s) {
		source = s;
	}

	public final int getSource() {
		return source;
	}

	public final void setAddress(String newAddress) {
		address = newAddress;
	}

	public final String getAddress() {
		return address;
	}

	public final void setLabel(String newLabel) {
		label = newLabel;
	}

	public final String getLabel() {
		return label;
	}

	public final void setState(int newState) {
		state = newState;
		// use the status layout when we are selected / visible and a progress bar has been bound
		if (visible && statusIcon != null && progressBar  != null) {
			if (newState == ConnectState.CONNECTING) {
				progressBar.setVisibility(View.VISIBLE);
				statusIcon.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				statusIcon.setVisibility(View.VISIBLE);
			}
			switch (newState) {
			case ConnectState.CONNECTED:
				statusIcon.setImageResource(R.drawable.ic_check_circle_white_36dp);
				break;
			case ConnectState.ERROR:
				statusIcon.setImageResource(R.drawable.ic_error_white_36dp);
				break;
			// States other than these three keep the current icon image.
			case ConnectState.NONE:
				statusIcon.setImageResource(android.R.color.transparent);
			}
		}
	}

	public final int getState() {
		return state;
	}

	public final void setVisible(boolean visibility) {
		visible = visibility;
		// rowView is set together with the border and status views in bindView, so it serves as
		// the bound check for all of them.
		if (rowView != null) {
			if (visibility) {
				topBorder.setVisibility(View.VISIBLE);
				bottomBorder.setVisibility(View.VISIBLE);
				rightBorder.setVisibility(View.GONE);
			} else {
				// Make this item look flat when inactive
				topBorder.setVisibility(View.INVISIBLE);
				bottomBorder.setVisibility(View.INVISIBLE);
				rightBorder.setVisibility(View.VISIBLE);
				statusIcon.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	public final boolean isVisible() {
		return visible;
	}
}
