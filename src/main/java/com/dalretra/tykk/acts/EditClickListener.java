package com.dalretra.tykk.acts;

import android.view.View;

/**
 * The selection box of a download row in edit mode: selects or deselects the row whose position
 * is the view's tag.
 */
class EditClickListener implements View.OnClickListener {
	final SelfOptionActivity activity;

	EditClickListener(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object position = v.getTag();
		if (position == null) {
			return;
		}
		if (activity.selectedPositions.remove(position) == null) {
			activity.selectedPositions.put(position, Boolean.TRUE);
		}
		activity.downloadAdapter.notifyDataSetChanged();
	}
}
