package com.dalretra.tykk.wonhot.network;

import android.content.DialogInterface;

/**
 * Finishes the order screen whichever dialog button was pressed.
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {
    final WonhotWapAutoOrder order;

    FinishOnClickListener(WonhotWapAutoOrder order) {
        this.order = order;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        order.finish();
    }
}
