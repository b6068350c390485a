package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.app.R;

import unnamed.ProgramInfo2;

/**
 * Order click for a live program a view carries: starts its order (orderLive).
 */
class AuxClickListener implements View.OnClickListener {
	final EpgMenuActivity activity;

	AuxClickListener(EpgMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag(R.id.home_live_program);
		if (tag instanceof ProgramInfo2) {
			EpgMenuActivity.orderLive(activity, (ProgramInfo2) tag);
		}
	}
}
