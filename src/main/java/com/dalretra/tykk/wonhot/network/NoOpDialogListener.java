package com.dalretra.tykk.wonhot.network;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing when pressed.
 */
class NoOpDialogListener implements DialogInterface.OnClickListener {
    final WonhotWapAutoOrder order;

    NoOpDialogListener(WonhotWapAutoOrder order) {
        this.order = order;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
