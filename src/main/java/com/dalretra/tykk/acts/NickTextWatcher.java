package com.dalretra.tykk.acts;

import android.text.Editable;
import android.text.TextWatcher;

import com.dalretra.tykk.wonhot.tools.AppUtils;

/**
 * Keeps the nickname as it is typed.
 */
class NickTextWatcher implements TextWatcher {
	final SelfOptionActivity activity;

	NickTextWatcher(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		AppUtils.saveNick(s.toString());
	}
}
