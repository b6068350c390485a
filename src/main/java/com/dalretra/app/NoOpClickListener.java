package com.dalretra.app;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final WonhotHandler handler;

    NoOpClickListener(WonhotHandler wonhotHandler) {
        this.handler = wonhotHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
