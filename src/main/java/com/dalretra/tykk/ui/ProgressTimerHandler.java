package com.dalretra.tykk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The progress tick (0x101): shows the position while progress display is on, and ticks again
 * every updateInterval ms until the player is released.
 */
class ProgressTimerHandler extends Handler {
    final m3u8PlayerView playerView;

    ProgressTimerHandler(m3u8PlayerView playerView) {
        super(Looper.getMainLooper());
        this.playerView = playerView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != m3u8PlayerView.MSG_UPDATEPROG || playerView.player == null) {
            return;
        }
        if (playerView.displayProgressEnable) {
            playerView.displayProgress();
        }
        removeMessages(m3u8PlayerView.MSG_UPDATEPROG);
        sendEmptyMessageDelayed(m3u8PlayerView.MSG_UPDATEPROG, playerView.updateInterval);
    }
}
