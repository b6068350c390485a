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
        if (msg.what != 0x101 || playerView.player == null) {
            return;
        }
        if (playerView.displayProgressEnable) {
            playerView.displayProgress();
        }
        removeMessages(0x101);
        sendEmptyMessageDelayed(0x101, playerView.updateInterval);
    }
}
