/*
 * Timer task that pauses an m3u8PlayerView's player if one exists and is playing, logging the
 * playing flag before and after the pause. When the static DalretraPlayer.runningState equals 0,
 * it also cancels the task held in the view's timerTask field and sets that field to null.
 */
package com.dalretra.tykk.ui;

import com.dalretra.tykk.acts.DalretraPlayer;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.TimerTask;

class PausePlayerTask extends TimerTask {
    final m3u8PlayerView playerView;

    PausePlayerTask(m3u8PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run() {
        Logger.verbose("m3u8PlayerView", "player.isPlaying() 1 = "
                + (playerView.player != null && playerView.player.isPlaying()));
        if (playerView.player != null && playerView.player.isPlaying()) {
            playerView.player.pause();
        }
        Logger.verbose("m3u8PlayerView", "player.isPlaying() 2 = "
                + (playerView.player != null && playerView.player.isPlaying()));

        if (DalretraPlayer.runningState == 0) {
            playerView.timerTask.cancel();
            playerView.timerTask = null;
        }
    }
}
