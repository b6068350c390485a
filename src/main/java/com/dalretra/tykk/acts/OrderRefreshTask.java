/*
 * Background runnable that uploads an order log with the current time and the configured product,
 * service and channel ids. It runs on its own thread after a subscription succeeds without payment
 * infos.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.OrderLogApi;
import com.dalretra.tykk.wonhot.tools.TimeUtils;

import unnamed.Constants;

class OrderRefreshTask implements Runnable {
    final PersonalSettingsHandler handler;

    OrderRefreshTask(PersonalSettingsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        OrderLogApi.uploadOrderLog(TimeUtils.currentTimeMillis(), SubcribeActivity.pendingExtraTwo, Constants.orderProductId, Constants.orderServiceId, "-1", "", Constants.orderChannelId, 2, 1, 1, 0);
    }
}
