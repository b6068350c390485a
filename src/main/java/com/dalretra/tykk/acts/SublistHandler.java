/*
 * Appends newly loaded programs to the sublist and refreshes the adapter. Code 100 takes them from
 * the channel list and code 102 from the hot-key search result; other codes change nothing.
 */
package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

class SublistHandler extends Handler {
	final SublistActivity activity;
	
	SublistHandler(SublistActivity sublistActivity) {
		activity = sublistActivity;
	}

	 public void handleMessage(Message msg) {
  		switch (msg.what) {
  		case  100:
			// addAll appends rather than replaces, so programList grows with each load, and
			// programs delivered twice appear twice.
			activity.programList.addAll(activity.channelList.programs);
			activity.adapter.setItems(activity.programList);
			activity.adapter.notifyDataSetChanged();
			break;
		case 102:
			activity.programList.addAll(activity.hotKeyResult.programs);
			activity.adapter.setItems(activity.programList);
			activity.adapter.notifyDataSetChanged();
			break;
  		}
  		super.handleMessage(msg);
  	}

}
