/*
 * Callback receiving a seek's position and the media duration, both as long.
 */
package com.dalretra.tykk.ui;

public interface OnSeekListener {
	public void	onSeek(long	position, long duration);
}
