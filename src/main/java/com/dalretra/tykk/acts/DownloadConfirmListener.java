/*
 * Handles the confirm button of the download prompt: it dismisses the dialog, sets
 * downloadRequested while clearing the pending and active flags, saves the service id and logs
 * events built from Constants.serviceId and programId. Only a non-blank session token creates an
 * ActivityTracker and sets downloadStarted.
 */
package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.app.App;
import com.dalretra.tykk.ui.MessageDialog;
import com.dalretra.tykk.wonhot.tools.ActivityTracker;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.Constants;
import unnamed.SessionHolder;

/**
 * Confirm download handler
 */
class DownloadConfirmListener implements View.OnClickListener {

    final EpgMenuActivity activity;

	private final MessageDialog dialog;
	/**
	 * Session snapshot passed in at construction; its token decides whether the download is marked
	 * started.
	 */
	private final SessionHolder info;

    DownloadConfirmListener(EpgMenuActivity activity, MessageDialog dialog, SessionHolder info) {
        this.activity = activity;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
	public void onClick(View v) {
		dialog.dismiss();
		Constants.downloadPending = false;
		Constants.downloadRequested = true;
		dialog.dismiss();
		Constants.downloadActive = false;
		if (info.token != null && info.token.trim().length() > 0) {
			// The new tracker is created here and not stored.
			new ActivityTracker(App.getInstance());
			Constants.downloadStarted = true;
		}
		AppUtils.saveServiceId(Constants.serviceId);
		AppUtils.logEvent("Ttssj_Cdl_S" + Constants.serviceId + "_P" + Constants.programId);
		AppUtils.recordEvent("Ttssj_Cdl_S" + Constants.serviceId + "_P" + Constants.programId + "_Aok", activity);

    }
}
