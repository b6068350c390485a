/*
 * Dialog button listener that just dismisses its dialog, whichever button was pressed, and leaves
 * the detail activity untouched.
 */
package com.dalretra.tykk.acts;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final TVDetailAct activity;

	DismissDialogClickListener(TVDetailAct tvDetailAct) {
		activity = tvDetailAct;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
