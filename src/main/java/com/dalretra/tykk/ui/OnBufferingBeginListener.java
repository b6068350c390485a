/*
 * Callback invoked with a player object when buffering begins.
 */
package com.dalretra.tykk.ui;

public interface OnBufferingBeginListener {
	void	onBufferingBegin(Object object);
}
