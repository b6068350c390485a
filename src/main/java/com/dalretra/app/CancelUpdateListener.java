package com.dalretra.app;

import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.Constants;

class CancelUpdateListener implements View.OnClickListener {
    final Wonhot activity;
    private final MessageDialog dialog;

    CancelUpdateListener(Wonhot wonhot, MessageDialog messageDialog) {
        this.activity = wonhot;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        Constants.updateDialogShown = false;
        this.dialog.dismiss();
        AppUtils.setPage("Tqzsj_Cdl_S" + Constants.channelId + "_P" + Constants.pageId);
        AppUtils.reportEvent("Tqzsj_Cdl_S" + Constants.channelId + "_P" + Constants.pageId + "_Acancel", this.activity);
        this.activity.finish();
        Wonhot.quit();
    }
}
