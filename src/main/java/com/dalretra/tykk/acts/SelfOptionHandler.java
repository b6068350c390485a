package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 reloads the favourites, downloads and subscriptions from the database and redraws
 * the shown tab.
 */
class SelfOptionHandler extends Handler {
	final SelfOptionActivity activity;

	SelfOptionHandler(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.loadData();
			activity.refreshTabs();
		}
		super.handleMessage(msg);
	}
}
