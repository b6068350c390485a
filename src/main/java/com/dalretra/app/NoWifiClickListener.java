package com.dalretra.app;

import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;

import unnamed.CommonUtils2;

class NoWifiClickListener implements View.OnClickListener {
    final Wonhot activity;
    private final MessageDialog dialog;

    NoWifiClickListener(Wonhot wonhot, MessageDialog messageDialog) {
        this.activity = wonhot;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        CommonUtils2.putPrefBoolean("no_wifi_qt", true, this.activity);
        this.activity.setupWelcome();
    }
}
