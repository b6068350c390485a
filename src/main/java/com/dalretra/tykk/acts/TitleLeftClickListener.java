package com.dalretra.tykk.acts;

import android.view.View;

/**
 * The title's back button acts as the back key does: it asks whether to exit.
 */
class TitleLeftClickListener implements View.OnClickListener {
	final MainView activity;

	TitleLeftClickListener(MainView mainView) {
		this.activity = mainView;
	}

	@Override
	public void onClick(View view) {
		this.activity.showExitDialog();
	}
}
