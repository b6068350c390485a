/*
 * Runs on a worker thread and stores the fetched update info on the activity. Only while
 * Constants.checkingUpdate is set does it also report the result, dismiss the progress dialog and
 * clear the flag.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.CheckUpdateRequest;

import unnamed.Constants;
import unnamed.UpdateHolder;

/**
 * Background runnable that runs the network update check and reports the outcome to updateResultHandler as
 * message 110 or 111.
 */
class UpdateCheckTask implements Runnable {
    final MoreInfoActivity activity;

    UpdateCheckTask(MoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateInfo = CheckUpdateRequest.requestCheckUpdate();
        // If checkingUpdate is already false, the info is stored but no message is sent and the
        // dialog is left open.
        if (Constants.checkingUpdate) {
            // 111 is sent for a null result or a non-zero rank, and also for a null url or one of
            // at most 5 characters. Only a zero rank with a longer url stores the url in
            // UpdateHolder and sends 110.
            if (this.activity.updateInfo == null || this.activity.updateInfo.rank != 0) {
                this.activity.updateResultHandler.sendEmptyMessage(111);
            } else if (this.activity.updateInfo.url == null || this.activity.updateInfo.url.length() <= 5) {
                this.activity.updateResultHandler.sendEmptyMessage(111);
            } else {
                UpdateHolder.getInstance().downloadUrl = this.activity.updateInfo.url;
                this.activity.updateResultHandler.sendEmptyMessage(110);
            }
            this.activity.progressDialog2.dismiss();
            Constants.checkingUpdate = false;
        }
    }
}
