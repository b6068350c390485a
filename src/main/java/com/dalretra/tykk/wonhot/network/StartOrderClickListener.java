package com.dalretra.tykk.wonhot.network;

import android.view.View;

/**
 * Starts the order when the view is clicked.
 */
class StartOrderClickListener implements View.OnClickListener {
    final WonhotWapAutoOrder order;

    StartOrderClickListener(WonhotWapAutoOrder order) {
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        order.startOrder();
    }
}
