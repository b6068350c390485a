/*
 * Back handler for the player settings screen. It starts MainView with "channeliconurl" set to
 * "MoreInfoActivity" and finishes the settings activity, the same exit the network settings screen
 * uses.
 */
package com.dalretra.tykk.acts;

import android.content.Intent;
import android.view.View;

class PlayerSetBackClickListener implements View.OnClickListener {
    final PlayerSetActivity activity;

    PlayerSetBackClickListener(PlayerSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, MainView.class);
        intent.putExtra("channeliconurl", "MoreInfoActivity");
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
