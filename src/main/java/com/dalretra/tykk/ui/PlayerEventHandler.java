package com.dalretra.tykk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.whtplayer.core.EventManager;

/**
 * Receives the player core's events (registered with EventManager by open) and hands them to the
 * view's MediaPlayer-style callbacks. Once prepared, a start position given to the view's
 * constructor is sought to.
 */
class PlayerEventHandler extends Handler {
    final m3u8PlayerView playerView;

    PlayerEventHandler(m3u8PlayerView playerView) {
        super(Looper.getMainLooper());
        this.playerView = playerView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case EventManager.MEDIA_BUFFERING:
            playerView.onBufferingUpdate(null, msg.arg1);
            break;
        case EventManager.MEDIA_PREPARED:
            playerView.onPrepared(null);
            if (playerView.mCurPos > 0 && playerView.player != null) {
                playerView.player.setTime(playerView.mCurPos);
                playerView.mCurPos = 0;
            }
            break;
        case EventManager.MEDIA_SEEK_COMPLETE:
            playerView.onSeekComplete(null);
            break;
        case EventManager.MEDIA_END_REACHED:
            playerView.onCompletion(null);
            break;
        case EventManager.MEDIA_ERROR:
            playerView.onError(null, msg.arg1, msg.arg2);
            break;
        default:
            break;
        }
    }
}
