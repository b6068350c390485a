/*
 * Background thread that fetches a new session id through SessionRequest with PushReceiver's
 * static appContext. It logs the old and new ids, then stores the new one in the SessionHolder
 * singleton, which AuthManager.onResult reads for user info requests.
 */
package com.dalretra.tykk.wonhot.tools;

import com.dalretra.tykk.wonhot.network.SessionRequest;

import unnamed.SessionHolder;

class SessionThread extends Thread {
	
	final PushReceiver receiver;
	
	SessionThread(PushReceiver receiver) {
		super();
		this.receiver = receiver;
	}

	@Override
	public void run() {
		String newSessionId = SessionRequest
				.requestSession(PushReceiver.appContext);
		Logger.debug("PushReceiver", "sessionId old:" + SessionHolder.getInstance().sessionId + ",new :"
				+ newSessionId);
		SessionHolder.getInstance().sessionId = newSessionId;
	}
}
