/*
 * Main-thread handler that calls hideControls on ProgContentActivity when message 100 arrives.
 * Every message is also passed to the default Handler handling.
 */
package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

class ProgContentHandler extends Handler {
    final ProgContentActivity activity;

    ProgContentHandler(ProgContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                this.activity.hideControls();
                break;
        }
        super.handleMessage(msg);
    }
}
