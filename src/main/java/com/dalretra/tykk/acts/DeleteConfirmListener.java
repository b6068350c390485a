package com.dalretra.tykk.acts;

import android.content.DialogInterface;

/**
 * OK in the delete dialog: the row it was asked for joins the selection, and every selected
 * download is deleted.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final SelfOptionActivity activity;
	private final int position;

	DeleteConfirmListener(SelfOptionActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedPositions.put(Integer.valueOf(position), Boolean.TRUE);
		activity.deleteSelected();
		dialog.dismiss();
		activity.refreshTabs();
	}
}
