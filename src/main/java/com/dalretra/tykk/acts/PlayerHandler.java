/*
 * Message handler for the player screen. It handles codes 513, 516 and 517 itself and forwards
 * every other code to DalretraPlayer.handleMessage. It then calls the base Handler.handleMessage
 * in every case.
 */
package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalretra.app.R;

class PlayerHandler extends Handler {
	final DalretraPlayer player;
	
	PlayerHandler(DalretraPlayer dalretraPlayer) {
		player = dalretraPlayer;
	}

    public void handleMessage(Message msg) {
        switch (msg.what) {
        // The logo is hidden and the pause icon shown only while the player is neither switching
        // nor paused. Clearing the background first drops the old drawable before the new resource
        // is set.
        case 513:
        	if (!player.switching) {
				if (!player.paused) {
					player.logoLayout.setVisibility(View.GONE);
					player.playPauseButton.setBackgroundDrawable(null);
					player.playPauseButton.setBackgroundResource(R.drawable.player_pause);
				}
			}
            break;
        case 516:
        	player.setControlsVisibility(View.GONE);
        	break;
        case 517:
        	player.playerView.playPause(false);
        	break;
        default:
        	player.handleMessage(msg);
        	break;
        }
        super.handleMessage(msg);
    }
}
