package com.dalretra.tykk.wonhot.tools;

import android.os.Handler;
import android.os.Message;

class SmsObserverHandler extends Handler {

	private final SmsObserver owner;

	SmsObserverHandler(SmsObserver owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.handler.removeMessages(1);
			break;
		}
	}
}
