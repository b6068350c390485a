/*
 * Runnable that puts an m3u8PlayerView into buffering: it turns progress display off, resets
 * bufferPercent to 0, shows the hint text, then runs updateBufferingRunnable directly on the
 * calling thread.
 */
package com.dalretra.tykk.ui;

import android.view.View;

class BufferingStartRunnable implements Runnable {
    final m3u8PlayerView playerView;

    BufferingStartRunnable(m3u8PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        playerView.displayProgressEnable = false;
        playerView.bufferPercent = 0;

        playerView.hintTextView.setVisibility(View.VISIBLE);

        playerView.updateBufferingRunnable.run();
    }
}
