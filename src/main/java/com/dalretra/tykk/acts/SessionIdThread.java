/*
 * Background thread that requests a new session id for the player and stores it in the
 * SessionHolder singleton. It logs the old and new ids along the way.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.SessionRequest;
import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.SessionHolder;

class SessionIdThread extends Thread {
	final DalretraPlayer player;
	
	SessionIdThread(DalretraPlayer dalretraPlayer) {
		player = dalretraPlayer;
	}

	public void run() {
		String sessionId = SessionRequest.requestSession(player);
		// 更新全局的sessionid
		Logger.debug("DalretraPlayer", "sessionId old:"
				+ SessionHolder.getInstance().sessionId + ",new :"
				+ sessionId);
		// Whatever requestSession returns, null included, replaces the global session id without
		// any check.
		SessionHolder.getInstance().sessionId = sessionId;
	}
}
