package com.dalretra.tykk.acts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over the list rows() gives, read at each call, so that a list replaced or not loaded
 * yet (null: no rows) shows as it is; the item id is the position.
 */
abstract class RowListAdapter extends BaseAdapter {

	abstract List rows();

	@Override
	public int getCount() {
		List rows = rows();
		return rows != null ? rows.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return rows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The view to reuse, else layout inflated for parent. */
	static View row(Context context, View convertView, ViewGroup parent, int layout) {
		return convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
	}
}
