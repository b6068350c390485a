/*
 * Runs the player's ad countdown once a second. Each run shows adSecondsLeft in the ad-time label
 * and then decrements it. It reposts adCountdownTask after 1000 ms until the value drops below
 * zero, and at that point it sends message 532 instead.
 */
package com.dalretra.tykk.acts;

import android.widget.TextView;

import com.dalretra.app.R;

import java.text.MessageFormat;

class AdCountdownRunnable implements Runnable {
	final DalretraPlayer player;
	
	 AdCountdownRunnable(DalretraPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void run() {
		((TextView) player.findViewById(R.id.adtime_id)).setText(MessageFormat.format(
				player.getString(R.string.player_adtime_str), Integer.valueOf(player.adSecondsLeft)));
		player.adSecondsLeft--;
		// Zero still reposts, so starting at 3 the label shows 3, 2, 1 and 0, and the fourth run
		// sends 532.
		if (player.adSecondsLeft < 0) {
			player.sendDelayedMessage(532, null, -1, 0, 0);
		} else {
			player.handler.postDelayed(player.adCountdownTask, 1000);
		}
	}
	
}
