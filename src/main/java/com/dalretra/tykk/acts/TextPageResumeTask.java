package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.WeiboNumRequest;

/**
 * Asks for the program's comment count in the background: 528 carries the count (null when
 * there is none), and 521 tells of an expired session.
 */
class TextPageResumeTask implements Runnable {
	final TextPage activity;

	TextPageResumeTask(TextPage activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.programName == null) {
			return;
		}
		String result = WeiboNumRequest.requestWeiboNum(activity.programName);
		if (result != null && result.equalsIgnoreCase("102")) {
			activity.postMessage(521, Integer.valueOf(0), 0, 0);
		} else {
			activity.postMessage(528, result, 0, 0);
		}
	}
}
