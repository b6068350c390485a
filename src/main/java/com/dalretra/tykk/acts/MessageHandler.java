package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

/**
 * Hands MainView's messages to MainView.handleMessage on the main thread.
 */
class MessageHandler extends Handler {
	final MainView activity;

	MessageHandler(MainView mainView) {
		this.activity = mainView;
	}

	@Override
	public void handleMessage(Message msg) {
		this.activity.handleMessage(msg);
	}
}
