package com.dalretra.tykk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Video size messages of setSurfaceSize, arg1 and arg2 being the width and height: 0x401 sizes
 * the surface buffer to the video, 0x402 tells the size listener.
 */
class PlayerMessageHandler extends Handler {
    final m3u8PlayerView playerView;

    PlayerMessageHandler(m3u8PlayerView playerView) {
        super(Looper.getMainLooper());
        this.playerView = playerView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case m3u8PlayerView.MSG_SETSIZE:
            if (playerView.playerSurfaceHolder != null && msg.arg1 > 0 && msg.arg2 > 0) {
                playerView.playerSurfaceHolder.setFixedSize(msg.arg1, msg.arg2);
                playerView.playerSurfaceView.requestLayout();
            }
            break;
        case m3u8PlayerView.MSG_ONVIDEOCHANGE:
            if (playerView.videoSizeChangedListener != null) {
                playerView.videoSizeChangedListener.onVideoSizeChanged(playerView, msg.arg1, msg.arg2);
            }
            break;
        default:
            break;
        }
    }
}
