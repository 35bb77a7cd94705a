/*
 * Array adapter that builds each list row from an Instrument, showing its address, a label
 * suffixed by its source, and a status icon or spinner. The row's look follows much the same state
 * rules as Instrument.setState and setVisible, so rows redrawn by the list match rows an
 * Instrument updates itself.
 */
package com.sellevo.ivy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public final class InstrumentListAdapter extends ArrayAdapter {
	public InstrumentListAdapter(Context context, List objects) {
		super(context, R.layout.instrument_list_row, objects);
	}

	@Override
	public final View getView(int listPosition, View row, ViewGroup parent) {
		LayoutInflater inflater;
		if (row == null) {
			inflater = LayoutInflater.from(getContext());
			// Recycled rows are reused; a new row is inflated, without a parent, only when the
			// list has none to give.
			row = inflater.inflate(R.layout.instrument_list_row, null);
		}
		
		TextView addressView = (TextView) row.findViewById(R.id.ip_list_address);
		TextView labelView = (TextView) row.findViewById(R.id.ip_list_label);
		// The label text is still filled below, but the view stays hidden.
		labelView.setVisibility(View.GONE);
		ImageView status = (ImageView) row.findViewById(R.id.ip_list_status);
		ProgressBar progress = (ProgressBar) row.findViewById(R.id.ip_list_progress);
		Instrument currentListItem = (Instrument)this.getItem(listPosition);

		if (currentListItem.getAddress() != null) {
			// The address holds the IP and is shown in the ip_list_address view.
			addressView.setText(currentListItem.getAddress());
		} else {
			addressView.setText("");
		}
		if (currentListItem.getLabel() != null) {
			String label = currentListItem.getLabel();
			switch (currentListItem.getSource()) {
			case AddressSource.RECENT:
				label += " (recent)";
				break;
			case AddressSource.DISCOVERED:
				label += " (discovered)";
				break;
			}
			labelView.setText(label);
		} else {
			labelView.setText("");
		}

		// Only the selected (visible) entry shows state: a spinner while connecting, otherwise a
		// check, error or blank icon.
		if (currentListItem.isVisible()) {
			if (currentListItem.getState() == ConnectState.CONNECTING) {
				status.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			} else {
				status.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
			
			switch (currentListItem.getState()) {
			case ConnectState.CONNECTED:
				status.setImageResource(R.drawable.ic_check_circle_white_36dp);
				break;
			case ConnectState.ERROR:
				status.setImageResource(R.drawable.ic_error_white_36dp);
				break;
			default:
				status.setImageResource(android.R.color.transparent);
				break;
			}
		} else {
			// Unselected rows keep the icon slot visible but transparent and hide the spinner.
			status.setVisibility(View.VISIBLE);
			status.setImageResource(android.R.color.transparent);
			progress.setVisibility(View.GONE); 
		}
		return row;
	}
}
