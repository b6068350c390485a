/*
 * Callback invoked with a player object once buffering completes.
 */
package com.dalretra.tykk.ui;

public interface OnBufferingCompleteListener {
	public void	onBufferingComplete(Object object);
}
