package com.dalretra.tykk.acts;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A tap on the nickname starts editing it: cursor at the end and the keyboard open.
 */
class NickClickListener implements View.OnClickListener {
	final SelfOptionActivity activity;

	NickClickListener(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nickInput.requestFocus();
		activity.nickInput.setSelection(activity.nickInput.getText().length());
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(activity.nickInput, 0);
		}
	}
}
