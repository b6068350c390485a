package com.dalretra.tykk.acts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.app.R;

import java.util.List;

import unnamed.ProgramInfo2;

/**
 * The episode list of onlineDetailAct and the ListView showing it. The rows follow the
 * activity's tab: programData.episodes for tab 0, preEpisodes for tab 1. Each row shows the
 * episode's name and a play button tagged with the row position.
 */
class ProgListAdapter extends BaseAdapter {

	private final onlineDetailAct activity;
	private final View.OnClickListener playListener;
	private final int rowLayout;
	private final ListView listView;

	ProgListAdapter(onlineDetailAct activity, View.OnClickListener playListener, int rowLayout) {
		this.activity = activity;
		this.playListener = playListener;
		this.rowLayout = rowLayout;
		listView = new ListView(activity);
		listView.setAdapter(this);
	}

	BaseAdapter getAdapter() {
		return this;
	}

	ListView getListView() {
		return listView;
	}

	void setListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	private List rows() {
		if (activity.programData == null) {
			return null;
		}
		return activity.tabIndex == 1 ? activity.programData.preEpisodes : activity.programData.episodes;
	}

	@Override
	public int getCount() {
		List rows = rows();
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(rowLayout, parent, false);
		ProgramInfo2 item = (ProgramInfo2) getItem(position);
		((TextView) row.findViewById(R.id.title)).setText(item.name);
		View playBt = row.findViewById(R.id.playBt);
		playBt.setTag(Integer.valueOf(position));
		playBt.setOnClickListener(playListener);
		return row;
	}
}
