package com.dalretra.tykk.acts;

import android.widget.AbsListView;

/**
 * Scroll listener of the home list. The pull-to-refresh list follows its own scrolling to know
 * when it stands at the top, so every event is handed on to it.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	final EpgMenuActivity activity;

	ListScrollListener(EpgMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.epgList.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.epgList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
