/*
 * Background thread that runs CommonUtils2's cache size check with PushReceiver's static
 * appContext.
 */
package com.dalretra.tykk.wonhot.tools;

import unnamed.CommonUtils2;

class PushThread extends Thread {
	final PushReceiver receiver;
	
	PushThread(PushReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void run() {
		CommonUtils2.checkCacheSize(PushReceiver.appContext);
	}
}
