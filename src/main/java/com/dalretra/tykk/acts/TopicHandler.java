package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

/**
 * Delegates every message to TopicActivity.handleMessage on this handler's thread.
 */
class TopicHandler extends Handler {
    final TopicActivity activity;

    TopicHandler(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
