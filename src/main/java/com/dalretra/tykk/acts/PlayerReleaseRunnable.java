/*
 * Tears down the current player view. It flags the player as switching, releases and drops
 * playerView, then sends message 514 to the player's handler.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.tools.Logger;

class PlayerReleaseRunnable implements Runnable {
	final DalretraPlayer player;
	
	PlayerReleaseRunnable(DalretraPlayer dalretraPlayer) {
		player = dalretraPlayer;
	}

	@Override
	public void run() {
		Logger.debug("DalretraPlayer", "releaseRun.run()");
		// Switching is raised first, so PlayerHandler's 513 case leaves the logo and play button
		// alone while the release runs.
		player.switching = true;
		if (player.playerView != null) {
			player.playerView.release();
		}
		player.playerView = null;
		player.handler.sendMessage(player.handler.obtainMessage(
				514, 0, 0, null));
	}
}
