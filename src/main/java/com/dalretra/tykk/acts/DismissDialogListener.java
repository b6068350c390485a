/*
 * Dialog click listener with an empty body: pressing the button changes no state, and the held
 * activity is not used.
 */
package com.dalretra.tykk.acts;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final EpgMenuActivity activity;

    DismissDialogListener(EpgMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
