package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.AdapterView;

import unnamed.ChannelBean;

/**
 * A tap on a subscription loads its program (request 2 with its address); onResult then opens the
 * detail page under the subscription's name.
 */
class SubscribeItemClickListener implements AdapterView.OnItemClickListener {
	final SelfOptionActivity activity;

	SubscribeItemClickListener(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.subscribeList == null || position >= activity.subscribeList.size()) {
			return;
		}
		ChannelBean bean = (ChannelBean) activity.subscribeList.get(position);
		activity.listMode = 1;
		activity.selectedIndex = position;
		CollectItemClickListener.requestProgram(activity, bean.url);
	}
}
