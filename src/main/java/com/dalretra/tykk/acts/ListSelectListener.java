package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.AdapterView;

/**
 * Key focus in the home list: the title of the row in focus is marked selected (it scrolls when
 * too long), the one before is cleared.
 */
class ListSelectListener implements AdapterView.OnItemSelectedListener {
	final EpgMenuActivity activity;

	ListSelectListener(EpgMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (activity.selectedText != null) {
			activity.selectedText.setSelected(false);
			activity.selectedText = null;
		}
		if (view != null && view.getTag() instanceof GridItemHolder) {
			activity.selectedText = ((GridItemHolder) view.getTag()).itemView;
			activity.selectedText.setSelected(true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (activity.selectedText != null) {
			activity.selectedText.setSelected(false);
			activity.selectedText = null;
		}
	}
}
