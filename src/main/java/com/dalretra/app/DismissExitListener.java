package com.dalretra.app;

import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;

import unnamed.Constants;

class DismissExitListener implements View.OnClickListener {
    final Wonhot activity;
    private final MessageDialog dialog;

    DismissExitListener(Wonhot wonhot, MessageDialog messageDialog) {
        this.activity = wonhot;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        Constants.isUiPaused = false;
        Constants.isExitAllowed = false;
        this.activity.finish();
        Wonhot.quit();
    }
}
