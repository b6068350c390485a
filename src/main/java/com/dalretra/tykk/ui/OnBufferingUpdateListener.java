/*
 * Callback reporting a player's buffering progress as a percent.
 */
package com.dalretra.tykk.ui;

public interface OnBufferingUpdateListener {
	public void onBufferingUpdate(Object mediaPlayer, int percent);
}
