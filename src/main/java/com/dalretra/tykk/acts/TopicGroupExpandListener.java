package com.dalretra.tykk.acts;

import android.widget.ExpandableListView;

/**
 * Keeps one topic group open at a time: expanding a group collapses the other count - 1.
 */
class TopicGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final TopicActivity activity;
    private final int count;

    TopicGroupExpandListener(TopicActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        for (int i = 0; i < count; i++) {
            if (i != groupPosition) {
                activity.expandableList.collapseGroup(i);
            }
        }
    }
}
