/*
 * Uploads one order log for the subscribing program through OrderLogApi. It passes the handler's
 * time value as userId, along with texts from AppSettings. SubscribeHandler starts it on its own
 * thread after a successful payment result.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.OrderLogApi;

import unnamed.AppSettings;

class SubscribeRequestRunnable implements Runnable {
	final SubscribeHandler handler;
	private final long userId;
	
	SubscribeRequestRunnable(SubscribeHandler subscribeHandler, long mt) {
		this.handler = subscribeHandler;
		userId = mt;
	}

	public void run() {
		OrderLogApi.uploadOrderLog(userId, SubcribeActivity.pendingExtraTwo,
				AppSettings.logoText, AppSettings.shareText,
				handler.activity.program.id, "", AppSettings.versionText, 2,
				1, 1, 0);
	}
}
