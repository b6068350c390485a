package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.app.R;

import unnamed.ProgramInfo2;

/**
 * Click on a live program row of the home list: opens its live detail.
 */
class ExtraClickListener implements View.OnClickListener {
	final EpgMenuActivity activity;

	ExtraClickListener(EpgMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag(R.id.home_live_program);
		if (tag instanceof ProgramInfo2) {
			EpgMenuActivity.openLiveDetail(activity, (ProgramInfo2) tag);
		}
	}
}
