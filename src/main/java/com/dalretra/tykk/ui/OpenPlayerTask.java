package com.dalretra.tykk.ui;

/**
 * Opens the view's stream again; onError posts it for a reconnect.
 */
class OpenPlayerTask implements Runnable {
    final m3u8PlayerView playerView;

    OpenPlayerTask(m3u8PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        playerView.open(playerView.playUrl, playerView.playerSurfaceHolder);
    }
}
