/*
 * Dialog click listener that starts the system wireless settings screen from the activity through
 * Settings.ACTION_WIRELESS_SETTINGS; the dialog and button index are ignored.
 */
package com.dalretra.tykk.acts;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsListener implements android.content.DialogInterface.OnClickListener {
    final EpgMenuActivity activity;

    WirelessSettingsListener(EpgMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
    }
}
