/*
 * Handles a click on a program in the sublist. It marks the activity as having a clicked program
 * and loads fee items for the program. If any subscribe products are known it opens the
 * subscription screen with the program id, url and channel; otherwise it plays the program
 * directly.
 */
package com.dalretra.tykk.acts;

import android.content.Intent;

import com.dalretra.tykk.wonhot.tools.HttpUtils;

import unnamed.Constants;
import unnamed.ProgramInfo2;

class PlayProgramRunnable implements Runnable {
	final SublistActivity activity;
	private final ProgramInfo2 program;
	private final String channelId;
	
	PlayProgramRunnable(SublistActivity activity, ProgramInfo2 program,
			String channelId) {
		this.activity = activity;
		this.program = program;
		this.channelId = channelId;
	}

	public void run() {
		// The flag is set before loadFeeItems, so that call always receives true.
		activity.programClicked = true;
		EpgMenuActivity.loadFeeItems(program.id,
				program.icon, channelId, this.activity.programClicked,
				false);
		if (Constants.subscribeProducts.size() > 0) {
			HttpUtils.appContext = activity;
			Intent ad = new Intent(activity,
					SubcribeActivity.class);
			ad.putExtra("progid", program.id);
			ad.putExtra("progurl", program.url);
			ad.putExtra("channelid", channelId);
			activity.startActivity(ad);
		} else {
			activity.playProgram(program);
		}
	}

}
