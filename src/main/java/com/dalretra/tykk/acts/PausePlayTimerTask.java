/*
 * Timer task, run on the Timer's thread, that pauses the player view whenever it is playing. When
 * DalretraPlayer.runningState reads 0, it also cancels and clears the player's pauseTimerTask.
 */
package com.dalretra.tykk.acts;

import java.util.TimerTask;

class PausePlayTimerTask extends TimerTask {
	final DalretraPlayer player;
	PausePlayTimerTask(DalretraPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void run() {
		if (null != player.playerView && player.playerView.isPlaying()) {
			player.playerView.playPause(false);
		}
		if (DalretraPlayer.runningState == 0) {
			player.pauseTimerTask.cancel();
			player.pauseTimerTask = null;
		}
	}
	
}
