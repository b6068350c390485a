package com.dalretra.tykk.wonhot.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Keeps WonhotService's view of the network current: on each connectivity change WonhotService.lastInfo
 * becomes "WIFI" or "MOBILE" for the active network, "" while none is up.
 */
class ConnectivityReceiver extends BroadcastReceiver {
	final WonhotService service;

	ConnectivityReceiver(WonhotService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		service.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		service.networkInfo = service.connectivityManager.getActiveNetworkInfo();
		if (service.networkInfo != null && service.networkInfo.isConnected()) {
			WonhotService.lastInfo = service.networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
		} else {
			WonhotService.lastInfo = "";
		}
		Logger.debug("MyService", "network: " + WonhotService.lastInfo);
	}
}
