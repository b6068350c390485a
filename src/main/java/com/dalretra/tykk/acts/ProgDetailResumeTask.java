package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.WeiboNumRequest;

/**
 * Asks for the program's comment count off the UI thread: 528 carries the count, 521 an expired
 * session (reply "102").
 */
class ProgDetailResumeTask implements Runnable {
	final ProgDetailAct activity;

	ProgDetailResumeTask(ProgDetailAct progDetailAct) {
		activity = progDetailAct;
	}

	@Override
	public void run() {
		if (null != activity.progName) {
			String result = WeiboNumRequest.requestWeiboNum(activity.progName);
			if (null != result && result.equalsIgnoreCase("102")) {
				activity.postMessage(521, Integer.valueOf(0), 0, 0);
			} else {
				activity.postMessage(528, result, 0, 0);
			}
		}
	}

}
