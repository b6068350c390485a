/*
 * Forwards every message to its PushReceiver's handleMessage on the looper of the thread that
 * created it.
 */
package com.dalretra.tykk.wonhot.tools;

import android.os.Handler;
import android.os.Message;

class PushHandler extends Handler {

	final PushReceiver receiver;

	PushHandler(PushReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void handleMessage(Message msg) {
		receiver.handleMessage(msg);
	}

}
