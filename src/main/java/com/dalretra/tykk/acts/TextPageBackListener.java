package com.dalretra.tykk.acts;

import android.view.KeyEvent;
import android.view.View;

import unnamed.CommonUtils2;

/**
 * The title's back button does what the back key does: it first closes an open wait dialog, else
 * it goes back the way the page was opened and closes the page.
 */
class TextPageBackListener implements View.OnClickListener {
	final TextPage activity;

	TextPageBackListener(TextPage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils2.showWaitDialog(activity, false)) {
			return;
		}
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.finish();
	}
}
