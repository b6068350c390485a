/*
 * Home-button handler for the network settings screen. It starts MainView with the
 * "channeliconurl" extra set to "MoreInfoActivity", then finishes the current activity.
 */
package com.dalretra.tykk.acts;

import android.content.Intent;
import android.view.View;

class NetWorkSetHomeClickListener implements View.OnClickListener {
    final NetWorkSetActivity activity;

    NetWorkSetHomeClickListener(NetWorkSetActivity activity) {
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
