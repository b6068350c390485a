package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.TextView;

import com.dalretra.app.R;

/**
 * Click on a sub-category cell of a channel: its tag is the address of the sub-category's list,
 * which is loaded and then shown in its own list screen (NewSublistActivity).
 */
class GridClickListener implements View.OnClickListener {
	final EpgMenuActivity activity;

	GridClickListener(EpgMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag == null || tag.toString().trim().length() < 3) {
			return;
		}
		if (v instanceof TextView) {
			activity.channelName = ((TextView) v).getText().toString();
		}
		activity.currentUrl = tag.toString().trim();
		activity.showWaitDialog(activity.getString(R.string.progress_loading));
		activity.loadChannelUrl(activity.currentUrl, true);
	}
}
