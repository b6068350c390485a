/*
 * Runnable that takes an m3u8PlayerView out of buffering: it schedules the view's hideLogRunnable
 * on its handler 2500 ms later, hides the hint text, sets isBufferComplete and
 * displayProgressEnable, switches to PLAY_STATE_PLAY and shows the surface view. When a player
 * exists, it also displays the player's length as the duration.
 */
package com.dalretra.tykk.ui;

import android.view.View;

import com.dalretra.tykk.wonhot.tools.Logger;

class BufferingEndRunnable implements Runnable {
    final m3u8PlayerView playerView;

    BufferingEndRunnable(m3u8PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        playerView.handler.postDelayed(playerView.hideLogRunnable, 2500);

        playerView.hintTextView.setVisibility(View.GONE);

        playerView.isBufferComplete = true;
        playerView.displayProgressEnable = true;
        playerView.setPlayState(m3u8PlayerView.PLAY_STATE_PLAY);
        playerView.playerSurfaceView.setVisibility(View.VISIBLE);

        Logger.info("m3u8PlayerView", "player=" + playerView.player);
        if (playerView.player != null) {
            playerView.displayDuration((int) playerView.player.getLength());
        }
    }
}
