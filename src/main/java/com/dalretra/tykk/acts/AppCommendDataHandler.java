package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the messages posted through postMessage (ImageCallback2) onto the main thread, where
 * the activity's handleMessage handles them.
 */
class AppCommendDataHandler extends Handler {
    final AppCommendActivity activity;

    AppCommendDataHandler(AppCommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
