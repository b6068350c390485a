/*
 * Background task that sets the activity's pending-order flag from the stored pending order text.
 * A text of 1000 or more characters clears the flag, a shorter one sets it (999 characters sets
 * it), and a null text leaves it unchanged.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.tools.AppUtils;

class NetworkStateCheckTask implements Runnable {

    final EpgMessageHandler handler;

    NetworkStateCheckTask(EpgMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        String orderCache = AppUtils.readPendingOrders(handler.activity);
        if (orderCache != null) {
            if (orderCache.length() >= 1000) {
                AppUtils.setPendingFlag(false, handler.activity);
            } else {
                AppUtils.setPendingFlag(true, handler.activity);
            }
        }
    }

}
