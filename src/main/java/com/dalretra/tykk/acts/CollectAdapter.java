package com.dalretra.tykk.acts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalretra.app.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArticleBean;

/**
 * The favourites (ArticleBean rows of the feeds table): title, date and a remove button
 * (clearListener), whose tag is the row's position.
 */
class CollectAdapter extends RowListAdapter {
	private final Context context;
	final SelfOptionActivity activity;
	private List data = new ArrayList();

	CollectAdapter(Context context, SelfOptionActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void setData(List data) {
		this.data = data != null ? data : new ArrayList();
		notifyDataSetChanged();
	}

	@Override
	List rows() {
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = row(context, convertView, parent, R.layout.selfoption_collect_item);
		ArticleBean article = (ArticleBean) data.get(position);
		((TextView) row.findViewById(R.id.so_item_title)).setText(article.title);
		((TextView) row.findViewById(R.id.so_item_info)).setText(article.date != null ? article.date : article.desc);
		View remove = row.findViewById(R.id.so_item_button);
		remove.setTag(Integer.valueOf(position));
		remove.setOnClickListener(activity.clearListener);
		return row;
	}
}
