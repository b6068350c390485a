package com.dalretra.tykk.acts;

import android.content.DialogInterface;

/**
 * Cancel in the delete dialog: nothing is deleted and the selection stays.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
	final SelfOptionActivity activity;

	DeleteCancelListener(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
