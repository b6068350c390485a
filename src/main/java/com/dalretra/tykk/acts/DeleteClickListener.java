package com.dalretra.tykk.acts;

import android.view.View;

/**
 * The delete button of a download row in edit mode asks before deleting.
 */
class DeleteClickListener implements View.OnClickListener {
	final SelfOptionActivity activity;

	DeleteClickListener(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Integer) {
			activity.showDeleteDialog(((Integer) v.getTag()).intValue());
		}
	}
}
