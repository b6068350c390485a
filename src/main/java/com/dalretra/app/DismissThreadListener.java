package com.dalretra.app;

import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;

class DismissThreadListener implements View.OnClickListener {
    final Wonhot activity;
    private final MessageDialog dialog;

    DismissThreadListener(Wonhot wonhot, MessageDialog messageDialog) {
        this.activity = wonhot;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        new Thread(new ResetCountRunnable(this)).start();
    }
}
