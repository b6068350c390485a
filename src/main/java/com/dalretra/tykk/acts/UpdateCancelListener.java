package com.dalretra.tykk.acts;

import android.content.Context;
import android.content.DialogInterface;

import com.dalretra.tykk.wonhot.tools.AppUtils;

/**
 * Close of the update dialog of MoreInfoActivity: the dialog closes and the refusal is logged.
 */
class UpdateCancelListener implements DialogInterface.OnClickListener {
	final MoreInfoActivity activity;

	UpdateCancelListener(MoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.logEvent("sj_js_cancel", (Context) null);
	}
}
