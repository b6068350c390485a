/*
 * Dialog button listener that opens the wireless settings through the activity's
 * openWirelessSettings, whichever button was pressed.
 */
package com.dalretra.tykk.acts;

import android.content.DialogInterface;

class AppCommendClickListener implements DialogInterface.OnClickListener {
	final AppCommendActivity activity;
	
	 AppCommendClickListener(AppCommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openWirelessSettings();
	}
}
