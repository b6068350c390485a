package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;

class ExitCancelListener implements View.OnClickListener {
	final MainView activity;
	private final MessageDialog dialog;

	ExitCancelListener(MainView mainView, MessageDialog messageDialog) {
		this.activity = mainView;
		this.dialog = messageDialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
