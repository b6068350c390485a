package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.AdapterView;

import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.AppSettings;
import unnamed.ArticleBean;
import unnamed.NetSender2;

/**
 * A tap on a favourite loads its program (request 2 with its address); onResult then opens the
 * detail page under the favourite's title.
 */
class CollectItemClickListener implements AdapterView.OnItemClickListener {
	final SelfOptionActivity activity;

	CollectItemClickListener(SelfOptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= activity.collectList.size()) {
			return;
		}
		ArticleBean article = (ArticleBean) activity.collectList.get(position);
		activity.listMode = 0;
		activity.selectedIndex = position;
		activity.article = article;
		requestProgram(activity, article.url);
	}

	/**
	 * Sends request 2 for the program at url with the activity as callback, the wait dialog open
	 * until onResult. A row without an address loads nothing.
	 */
	static void requestProgram(SelfOptionActivity activity, String url) {
		if (url == null || url.length() == 0 || Wonhot.requestManager == null) {
			return;
		}
		activity.showWaitDialog(activity.getString(R.string.progress_loading));
		// onResult passes this on as "openUrl" to the detail pages.
		AppSettings.openedProgramUrl = url;
		NetSender2.callback = activity;
		activity.extraObjects = new String[] { AppUtils.encode(url) };
		Wonhot.requestManager.send(2, activity);
	}
}
