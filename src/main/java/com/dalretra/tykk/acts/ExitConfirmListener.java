package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;

/**
 * Exit button of MainView's exit dialog. Finishing MainView ends the session in onDestroy.
 */
class ExitConfirmListener implements View.OnClickListener {
	final MainView activity;
	private final MessageDialog dialog;

	ExitConfirmListener(MainView mainView, MessageDialog messageDialog) {
		this.activity = mainView;
		this.dialog = messageDialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
		this.activity.exiting = true;
		this.activity.finish();
	}
}
