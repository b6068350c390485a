package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the text of message 1 (sent by CacheClearCallback once the caches are cleared).
 */
class MoreInfoDataHandler extends Handler {
    final MoreInfoActivity activity;

    MoreInfoDataHandler(MoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && msg.obj != null) {
            Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
