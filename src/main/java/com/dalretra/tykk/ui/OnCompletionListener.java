/*
 * Callback invoked with the player when playback completes.
 */
package com.dalretra.tykk.ui;

public interface OnCompletionListener {
	public void onCompletion(Object player);
}
