/*
 * Fetches a count from WeiboNumRequest for the detail screen's program name and posts the outcome.
 * A result of "102" posts message 521 with 0, any other result posts 528 with the text, and no
 * result posts 528 with null. Nothing is posted when progName is null.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.WeiboNumRequest;

class TVDetailStatusRunnable implements Runnable {
	final TVDetailAct activity;
	
	TVDetailStatusRunnable(TVDetailAct tvDetailAct) {
		activity = tvDetailAct;
	}

	@Override
	public void run() {
		if (null != activity.progName) {
			String result = WeiboNumRequest.requestWeiboNum(activity.progName);
			if (null != result) {
				if (result.equalsIgnoreCase("102")) {
					activity.postMessage(521, Integer.valueOf(0), 0, 0);
				} else {
					activity.postMessage(528,
							result, 0, 0);
				}
			} else {
				activity.postMessage(528, null, 0, 0);
			}
		}
		
	}

}
