package com.dalretra.app;

import android.content.DialogInterface;

import unnamed.Constants;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final Wonhot activity;

    ConfirmClickListener(Wonhot wonhot) {
        this.activity = wonhot;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Constants.exitApp = true;
        this.activity.state = 1;
        this.activity.onOpenResult(true);
    }
}
