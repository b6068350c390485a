package com.dalretra.tykk.acts;

import android.view.View;

/**
 * Opens the picture the gallery shows in the picture viewer.
 */
class TextPageClickListener implements View.OnClickListener {
	final TextPage activity;

	TextPageClickListener(TextPage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int position = activity.gallery.getSelectedItemPosition();
		if (activity.imageUrls != null && position >= 0 && position < activity.imageUrls.size()) {
			activity.openPicture(null, position);
		}
	}
}
