package com.dalretra.app;

import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;

class RetryClickListener implements View.OnClickListener {
    final Wonhot activity;
    private final MessageDialog dialog;

    RetryClickListener(Wonhot wonhot, MessageDialog messageDialog) {
        this.activity = wonhot;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        App.getInstance().openDownloadsOnStart = true;
        this.activity.goMain();
    }
}
