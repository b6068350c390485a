/*
 * Click handler that opens the system wireless settings screen through the
 * android.settings.WIRELESS_SETTINGS action.
 */
package com.dalretra.tykk.acts;

import android.content.Intent;
import android.view.View;

class WirelessSettingsClickListener implements View.OnClickListener {
    final NetWorkSetActivity activity;

    WirelessSettingsClickListener(NetWorkSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
    }
}
