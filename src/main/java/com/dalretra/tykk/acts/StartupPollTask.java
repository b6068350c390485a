package com.dalretra.tykk.acts;

import com.dalretra.app.App;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs every second from startPolling until the app reports ready again, then stops its timer and
 * has MainView hide the wait indicator (message 519).
 */
class StartupPollTask extends TimerTask {
	final MainView activity;
	private final Timer timer;

	StartupPollTask(MainView mainView, Timer timer) {
		this.activity = mainView;
		this.timer = timer;
	}

	@Override
	public void run() {
		if (App.getInstance().ready) {
			this.timer.cancel();
			this.activity.onMessage(519, null, 0, 0);
		}
	}
}
