/*
 * Handles the cancel button of the download prompt: it clears the pending and active download
 * flags in Constants, closes both the shared dialog and this MessageDialog, records two events
 * built from the service and program ids, and clears the current program. A login state of 2 also
 * finishes the activity, and a missing user id sets downloadRequested.
 */
package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.Constants;
import unnamed.SessionHolder;

/**
 * Cancel download handler
 */
class DownloadCancelListener implements View.OnClickListener {

    final EpgMenuActivity activity;

	private final MessageDialog dialog;

    DownloadCancelListener(EpgMenuActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
	public void onClick(View v) {
		Constants.downloadPending = false;
		SessionHolder info = SessionHolder.current();
		// finish is only requested here; the remaining steps still run afterward.
		if (info.loginState == 2) {
			activity.finish();
		}
		// A null, empty or whitespace-only user id counts as missing.
		if (info.userId == null || info.userId.trim().length() <= 0) {
			Constants.downloadRequested = true;
		}
		Constants.downloadActive = false;
		AppUtils.dismissDialog();
		dialog.dismiss();
		AppUtils.recordEvent("Ttssj_Cdl_S" + Constants.serviceId + "_P" + Constants.programId, activity);
		AppUtils.recordEvent("Ttssj_Cdl_S" + Constants.serviceId + "_P" + Constants.programId + "_cancel", activity);
		AppUtils.clearProgram(Constants.programId);
    }
}
