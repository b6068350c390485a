package com.dalretra.tykk.acts;

import android.content.DialogInterface;

/**
 * OK in the Wi-Fi prompt: the chosen application downloads over the mobile network.
 */
class AppCommendOkListener implements DialogInterface.OnClickListener {
    final AppCommendActivity activity;

    AppCommendOkListener(AppCommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.selectedItem != null) {
            activity.startDownload(activity.selectedItem);
        }
        dialog.dismiss();
    }
}
