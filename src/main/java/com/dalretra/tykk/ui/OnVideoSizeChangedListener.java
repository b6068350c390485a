/*
 * Callback reporting new video dimensions as codec width and height.
 */
package com.dalretra.tykk.ui;

public interface OnVideoSizeChangedListener {
	public void onVideoSizeChanged(Object mediaPlayer, int codecW, int codecH);
}
