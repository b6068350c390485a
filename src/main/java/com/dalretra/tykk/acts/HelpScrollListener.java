package com.dalretra.tykk.acts;

import android.widget.AbsListView;

/**
 * Drops the row highlight of the help list once the list is scrolled.
 */
class HelpScrollListener implements AbsListView.OnScrollListener {
    final HelpActivity activity;

    HelpScrollListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE && activity.selectedPosition != -1) {
            activity.selectedPosition = -1;
            activity.helpAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
