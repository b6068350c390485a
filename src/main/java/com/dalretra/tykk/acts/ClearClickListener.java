package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.wonhot.tools.DatabaseManager;

import unnamed.ArticleBean;

/**
 * The remove button of a favourite row: the favourite whose position is the view's tag leaves
 * the feeds table, and the lists reload.
 */
class ClearClickListener implements View.OnClickListener {
	final SelfOptionActivity activity;

	ClearClickListener(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (!(tag instanceof Integer) || ((Integer) tag).intValue() >= activity.collectList.size()) {
			return;
		}
		ArticleBean article = (ArticleBean) activity.collectList.get(((Integer) tag).intValue());
		DatabaseManager db = new DatabaseManager(activity);
		db.openDatabase();
		db.deleteFeed(article.id);
		db.close();
		activity.handler.sendEmptyMessage(0);
	}
}
