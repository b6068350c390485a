/*
 * Callback invoked with a player object once it is prepared.
 */
package com.dalretra.tykk.ui;

public interface OnPreparedListener {
	void	onPrepared(Object	m);
}
