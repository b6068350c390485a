/*
 * Click handler that opens MainView and finishes the sublist activity. It passes the screen the
 * user came from in the channeliconurl extra.
 */
package com.dalretra.tykk.acts;

import android.content.Intent;
import android.view.View;

import com.dalretra.tykk.wonhot.tools.Logger;

class ReturnToMainClickListener implements View.OnClickListener {
	final SublistActivity activity;
	
	ReturnToMainClickListener(SublistActivity sublistActivity) {
		activity = sublistActivity;
	}

	public void onClick(View v) {
		// When from is HotKeySearchActivity, that name is sent as the extra. Any other value,
		// including null, is logged first and then sent unchanged.
		if ("HotKeySearchActivity".equals(activity.from)) {
			Intent i = new Intent(activity, MainView.class);
			i.putExtra("channeliconurl", "HotKeySearchActivity");
			activity.startActivity(i);
		} else {
			Logger.error("SSSSSS", "mFrom" + activity.from);
			Intent i = new Intent(activity, MainView.class);
			i.putExtra("channeliconurl", activity.from);
			activity.startActivity(i);
		}
		// finish runs after startActivity, so this screen leaves the back stack once MainView has
		// been launched.
		activity.finish();
	}
}
