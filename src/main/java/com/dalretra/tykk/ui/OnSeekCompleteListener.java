/*
 * Callback invoked with the player after a seek completes.
 */
package com.dalretra.tykk.ui;

public interface OnSeekCompleteListener {
	public void onSeekComplete(Object player);
}
