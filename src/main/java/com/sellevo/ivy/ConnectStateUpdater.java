/*
 * Applies a connection result to the LAN screen on the UI thread: status 0 means connected, 2
 * means the instrument did not answer, and anything else is an error. On success it puts a ready
 * message on the instrument display and reads the model, serial and firmware through the
 * activity's session. It then fills the detail view and wires its Connect button to
 * WlanConnectListener. On status 2 it offers a Continue button that retries with abort. The
 * session must already be set on the activity, as ConnectedListener does before posting this.
 */
package com.sellevo.ivy;

import android.widget.Button;
import android.widget.TextView;

final class ConnectStateUpdater implements Runnable {
	final ConnectedListener owner;
	final int status;

	ConnectStateUpdater(ConnectedListener parent, int result) {
		owner = parent;
		status = result;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void run() {
		switch (status) {
		case 0:
			owner.activity.selectedCandidate.setState(ConnectState.CONNECTED);

			// The 2450 display is different from older models
			owner.activity.session.send("if localnode.model ~= '2450' then oldscreen = display.screen display.clear() display.settext('IVy ready') end");
			owner.activity.session.send("if localnode.model == '2450' then display.clear() display.settext(display.TEXT1, 'IVy ready') display.changescreen(display.SCREEN_USER_SWIPE) display.lightstate = display.STATE_LCD_75 end"); 
			
			// We need the model number, the serial and the firmware version for the details view
			String model = owner.activity.session.sendAndWait("print(localnode.model)", 500);
			String serial = owner.activity.session.sendAndWait("print(localnode.serialno)", 500);
			String firmware = "";
			// The 2450 returns firmware version differently from all other instruments
			if ("2450".equals(model))
				firmware = owner.activity.session.sendAndWait("print(localnode.version)", 500);
			else
				firmware = owner.activity.session.sendAndWait("print(localnode.revision)", 500);
			owner.activity.showDetailLayout(R.layout.lan_detail_detail);
			
			((TextView)owner.activity.detailView.findViewById(R.id.wlan_model)).setText(model);
			((TextView)owner.activity.detailView.findViewById(R.id.wlan_serial)).setText(
					owner.activity.getResources().getString(R.string.serial_number) + ": " + serial
			);
			((TextView)owner.activity.detailView.findViewById(R.id.wlan_fw)).setText(
					owner.activity.getResources().getString(R.string.firmware_version) + ":" + firmware
			);
			Button connect = (Button) owner.activity.detailView.findViewById(R.id.wlan_connect);
			connect.setOnClickListener(new WlanConnectListener(this));
			break;
				
		// Default sits before case 2, but switch matching ignores case order; status 1, a failed
		// socket, lands here.
		default:
			owner.activity.selectedCandidate.setState(ConnectState.ERROR);
			owner.activity.showDetailLayout(R.layout.lan_detail_error);
			break;
		case 2:
			owner.activity.selectedCandidate.setState(ConnectState.ERROR);
			owner.activity.showDetailLayout(R.layout.lan_detail_question);
			Button button = (Button)owner.activity.detailView.findViewById(R.id.connect_continue);
			button.setOnClickListener(new ConnectContinueListener(this));
		}
	}
}
