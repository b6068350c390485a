package com.dalretra.tykk.acts;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.EpgGuide;

/**
 * Turns the home advert gallery to the next advert every few seconds while the screen is shown
 * (start in onStart, stop in onStop). The tick runs on a timer thread and only posts message 300
 * with the next position; the handler applies it.
 */
class AdvAutoScrollTask implements Runnable {
	private static final long INTERVAL = 5000L;

	final EpgMenuActivity activity;
	private Timer timer;

	AdvAutoScrollTask(EpgMenuActivity activity) {
		this.activity = activity;
	}

	synchronized void start() {
		if (timer != null) {
			return;
		}
		timer = new Timer("AdvAutoScroll", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				AdvAutoScrollTask.this.run();
			}
		}, INTERVAL, INTERVAL);
	}

	synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * With one advert or none nothing turns. After the last advert the gallery starts again at 0.
	 */
	@Override
	public void run() {
		int count = EpgGuide.categories != null ? EpgGuide.categories.size() : 0;
		if (count < 2 || activity.advHolder == null || activity.advHolder.gallery == null) {
			return;
		}
		int pos = activity.advHolder.gallery.getSelectedItemPosition() + 1;
		if (pos >= count || pos < 0) {
			pos = 0;
		}
		Message msg = activity.mainHandler.obtainMessage(300);
		msg.getData().putInt("pos", pos);
		activity.mainHandler.sendMessage(msg);
	}
}
