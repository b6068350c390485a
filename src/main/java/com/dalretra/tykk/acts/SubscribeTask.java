/*
 * Background runnable that uploads an order log for a completed payment, stamped with the time
 * captured when the result arrived. Unlike OrderRefreshTask, it sends the product and service ids
 * as "-1".
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.OrderLogApi;

import unnamed.Constants;

class SubscribeTask implements Runnable {
    final PersonalSettingsHandler handler;
    private final long startTime;

    SubscribeTask(PersonalSettingsHandler handler, long startTime) {
        this.handler = handler;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        OrderLogApi.uploadOrderLog(this.startTime, SubcribeActivity.pendingExtraTwo, "-1", "-1", "-1", "", Constants.orderChannelId, 2, 1, 1, 0);
    }
}
