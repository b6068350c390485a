package com.dalretra.tykk.acts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import unnamed.ChannelBean;

/**
 * The subscribed series (ChannelBean rows of the subscribe table): name and latest message or
 * date. Reads the activity's current list, which loadData replaces.
 */
class SubscribeAdapter extends RowListAdapter {
	final SelfOptionActivity activity;

	SubscribeAdapter(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	List rows() {
		return activity.subscribeList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = row(activity, convertView, parent, android.R.layout.simple_list_item_2);
		ChannelBean bean = (ChannelBean) getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(bean.name);
		((TextView) row.findViewById(android.R.id.text2)).setText(bean.message != null ? bean.message : bean.date);
		return row;
	}
}
