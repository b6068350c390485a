/*
 * Callback telling whether the play button should be shown or not.
 */
package com.dalretra.tykk.ui;

public interface OnShowPlayBtListener {
	public void	onShowPlayBt(boolean	isOrNot);
}
