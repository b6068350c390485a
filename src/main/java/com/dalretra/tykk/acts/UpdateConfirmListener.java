package com.dalretra.tykk.acts;

import android.content.Context;
import android.content.DialogInterface;

import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.Constants;
import unnamed.UpdateHolder;

/**
 * OK of the update dialog of MoreInfoActivity: downloads the package that the update check found.
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final MoreInfoActivity activity;

	UpdateConfirmListener(MoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = UpdateHolder.getInstance().downloadUrl;
		if (url != null && url.length() > 5) {
			AppUtils.clearDownload();
			AppUtils.startDownload(url);
			// MoreInfoActivity refuses further checks while this is set, as Config does with jsAccepted.
			Constants.updating = true;
		}
		AppUtils.logEvent("sj_js_ok", (Context) null);
	}
}
