package com.dalretra.tykk.ui;

/**
 * Shows the buffering percent in the hint text; touches a view, so it runs on the UI thread.
 */
class BufferingHintUpdater implements Runnable {
    final m3u8PlayerView playerView;

    BufferingHintUpdater(m3u8PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        playerView.hintTextView.setText(playerView.hintBuffering + playerView.bufferPercent + "%");
    }
}
