/*
 * Main-thread handler for the picture viewer that hides the toolbar when message 100 arrives.
 * Every message is also passed to the default Handler handling.
 */
package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

class PictureHandler extends Handler {
    final PictureActivity activity;

    PictureHandler(PictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                this.activity.hideToolbar();
                break;
        }
        super.handleMessage(msg);
    }
}
