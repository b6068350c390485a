package com.dalretra.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackExitKeyListener implements DialogInterface.OnKeyListener {
    final Wonhot activity;

    BackExitKeyListener(Wonhot wonhot) {
        this.activity = wonhot;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        this.activity.finish();
        Wonhot.quit();
        return true;
    }
}
