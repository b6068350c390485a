package com.dalretra.app;

import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;

class SettingsListener implements View.OnClickListener {
    final Wonhot activity;
    private final MessageDialog dialog;

    SettingsListener(Wonhot wonhot, MessageDialog messageDialog) {
        this.activity = wonhot;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        new Thread(new OpenSettingsRunnable(this)).start();
    }
}
