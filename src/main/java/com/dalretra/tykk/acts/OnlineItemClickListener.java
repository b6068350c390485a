package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.AdapterView;

import unnamed.AppSettings;

/**
 * A tap on an episode row plays it, as the row's play button does.
 */
class OnlineItemClickListener implements AdapterView.OnItemClickListener {

	final onlineDetailAct activity;

	OnlineItemClickListener(onlineDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppSettings.adFlag = 1;
		activity.playEpisode(position);
	}
}
