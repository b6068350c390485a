/*
 * Dismisses the dialog on the back key yet returns false, so the key event still goes on to
 * default handling.
 */
package com.dalretra.tykk.acts;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConfigKeyListener implements DialogInterface.OnKeyListener{
    final ConfigActivity activity;

    ConfigKeyListener(ConfigActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return false;
    }
}
