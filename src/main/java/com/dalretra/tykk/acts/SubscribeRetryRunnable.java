/*
 * Sends the same order-log upload as SubscribeRequestRunnable, with the same arguments.
 * SubscribeHandler starts it on a new thread after an accepted order response, and only when a
 * program is set.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.OrderLogApi;

import unnamed.AppSettings;

class SubscribeRetryRunnable implements Runnable {
	final SubscribeHandler handler;
	private final long userId;
	
	SubscribeRetryRunnable(SubscribeHandler subscribeHandler, long mt) {
		handler = subscribeHandler;
		userId = mt;
	}

	public void run() {
		OrderLogApi.uploadOrderLog(userId, SubcribeActivity.pendingExtraTwo,
				AppSettings.logoText, AppSettings.shareText,
				handler.activity.program.id, "", AppSettings.versionText, 2,
				1, 1, 0);
	}
}
