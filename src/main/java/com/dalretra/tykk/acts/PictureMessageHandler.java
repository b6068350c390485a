/*
 * Handler that forwards every message to PictureActivity.handleMessage, so the activity interprets
 * all message codes. It then runs the default Handler handling.
 */
package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

class PictureMessageHandler extends Handler {
    final PictureActivity activity;

    PictureMessageHandler(PictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        }
        this.activity.handleMessage(msg);
        super.handleMessage(msg);
    }
}
