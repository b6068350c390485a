/*
 * Turns a dialog cancel into a back-key press on the owning activity by calling its onKeyDown with
 * KEYCODE_BACK and a null event, so that activity's onKeyDown must cope with a null event.
 */
package com.dalretra.tykk.acts;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyCancelListener implements DialogInterface.OnCancelListener {
	Activity activity;
	public BackKeyCancelListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
	
}
