/*
 * Button handler for a dialog on the settings screen with an empty body; pressing the button runs
 * no code here.
 */
package com.dalretra.tykk.acts;

import android.content.DialogInterface;

class ConfigDialogCancelListener implements DialogInterface.OnClickListener{
    final ConfigActivity activity;

    ConfigDialogCancelListener(ConfigActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
