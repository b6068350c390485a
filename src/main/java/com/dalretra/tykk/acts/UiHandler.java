package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

/**
 * Hands every message to the screen's handleMessage on the thread that made the handler.
 */
class UiHandler extends Handler {
	final BaseActivity activity;

	UiHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.handleMessage(msg);
	}
}
