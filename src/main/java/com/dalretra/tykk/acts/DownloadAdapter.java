package com.dalretra.tykk.acts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.app.R;

import java.util.List;

import unnamed.DownloadBean;

/**
 * The downloads of SelfOptionActivity's current list (in progress or finished): title, progress
 * and state. The running download's bar becomes the activity's progressBar, which onProgress
 * moves. In edit mode each row shows a selection box (editListener) and a delete button
 * (deleteListener), both tagged with the row's position.
 */
class DownloadAdapter extends RowListAdapter {
	private final Context context;
	final SelfOptionActivity activity;

	DownloadAdapter(Context context, SelfOptionActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	List rows() {
		return activity.downloadList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = row(context, convertView, parent, R.layout.selfoption_down_item);
		DownloadBean bean = (DownloadBean) getItem(position);
		int percent = 0;
		try {
			percent = (int) Float.parseFloat(bean.processValue);
		} catch (Exception e) {
		}
		((TextView) row.findViewById(R.id.so_item_title)).setText(bean.videoTitle);
		ProgressBar bar = (ProgressBar) row.findViewById(R.id.so_item_progress);
		TextView info = (TextView) row.findViewById(R.id.so_item_info);
		if (bar == activity.progressBar) {
			activity.progressBar = null;
		}
		if ("alreadyDown".equals(bean.isAlreadyDown)) {
			percent = 100;
			info.setText(R.string.so_down_done);
		} else if (bean.waitStatus == 2) {
			info.setText(context.getString(R.string.so_down_loading, String.valueOf(percent)));
			activity.progressBar = bar;
			activity.currentDownload = bean;
			activity.currentDownloadId = bean.videoId;
		} else if (bean.waitStatus == 0) {
			info.setText(R.string.so_down_waiting);
		} else {
			info.setText(R.string.so_down_stopped);
		}
		bar.setProgress(percent);

		Integer tag = Integer.valueOf(position);
		CheckBox check = (CheckBox) row.findViewById(R.id.so_item_check);
		check.setVisibility(activity.editMode ? View.VISIBLE : View.GONE);
		check.setChecked(activity.selectedPositions.containsKey(tag));
		check.setTag(tag);
		check.setOnClickListener(activity.editListener);
		View delete = row.findViewById(R.id.so_item_button);
		delete.setVisibility(activity.editMode ? View.VISIBLE : View.GONE);
		delete.setTag(tag);
		delete.setOnClickListener(activity.deleteListener);
		return row;
	}
}
