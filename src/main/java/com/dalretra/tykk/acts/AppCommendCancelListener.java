package com.dalretra.tykk.acts;

import android.content.DialogInterface;

/**
 * Cancel in the Wi-Fi prompt: nothing downloads.
 */
class AppCommendCancelListener implements DialogInterface.OnClickListener {
    final AppCommendActivity activity;

    AppCommendCancelListener(AppCommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.selectedItem = null;
        dialog.dismiss();
    }
}
