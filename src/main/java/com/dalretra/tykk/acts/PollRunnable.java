package com.dalretra.tykk.acts;

import com.dalretra.app.R;
import com.dalretra.app.Wonhot;

/**
 * Reads the network state again and shows the no-network prompt (message 6) or hides it
 * (message 5).
 */
class PollRunnable implements Runnable {
	final MainView activity;

	PollRunnable(MainView mainView) {
		this.activity = mainView;
	}

	@Override
	public void run() {
		Wonhot.init(this.activity);
		if (Wonhot.netStatus == -1) {
			this.activity.onMessage(6, this.activity.getString(R.string.wife_q_no), 0, 0);
		} else {
			this.activity.onMessage(5, null, 0, 0);
		}
	}
}
