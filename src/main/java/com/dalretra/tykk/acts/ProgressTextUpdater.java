/*
 * Sets the buffering label to the hint text followed by the percent. For example, a hint "Loading
 * " with 45 gives "Loading 45%".
 */
package com.dalretra.tykk.acts;

class ProgressTextUpdater implements Runnable {
	final DalretraPlayer player;
	
	ProgressTextUpdater(DalretraPlayer dalretraPlayer) {
		player = dalretraPlayer;
	}

	@Override
	public void run() {
		player.percentText.setText(String.valueOf(player.bufferingHint) + player.bufferPercent + "%");
	}
}
