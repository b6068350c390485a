package com.dalretra.app;

import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;

class SkipClickListener implements View.OnClickListener {
    final Wonhot activity;
    private final MessageDialog dialog;

    SkipClickListener(Wonhot wonhot, MessageDialog messageDialog) {
        this.activity = wonhot;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.setupWelcome();
    }
}
