package com.dalretra.tykk.acts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import unnamed.ChannelBean;

/**
 * The subscribed series (ChannelBean rows of the subscribe table): name and latest message or
 * date. Reads the activity's current list, which loadData replaces.
 */
class SubscribeAdapter extends BaseAdapter {
	final SelfOptionActivity activity;

	SubscribeAdapter(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.subscribeList != null ? activity.subscribeList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activity.subscribeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ChannelBean bean = (ChannelBean) getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(bean.name);
		((TextView) row.findViewById(android.R.id.text2)).setText(bean.message != null ? bean.message : bean.date);
		return row;
	}
}
