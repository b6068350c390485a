/*
 * Error callback taking what, extra, port_id and game_type codes; returns boolean.
 */
package com.dalretra.tykk.ui;

public interface OnErrorListener {
	 boolean onError(Object	mediaPlayer, int what, int extra, int port_id, int game_type);
}
