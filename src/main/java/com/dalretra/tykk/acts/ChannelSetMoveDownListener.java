/*
 * Swaps the selected channel with the one below it and moves the selection along with it, so the
 * arrows stay on the moved row after the adapter redraws.
 */
package com.dalretra.tykk.acts;

import android.view.View;

import unnamed.ChannelInfo;

class ChannelSetMoveDownListener implements View.OnClickListener {
    final ChannelSetActivity activity;

    ChannelSetMoveDownListener(ChannelSetActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The last row cannot move down. For example, with five items and selection 4 nothing
        // happens, while selection 2 swaps items 2 and 3 and the selection becomes 3.
        if (activity.selectedPosition == activity.channelItems.size() - 1) {
            return;
        }
        ChannelInfo channelInfo = (ChannelInfo) activity.channelItems.get(activity.selectedPosition);
        activity.channelItems.set(activity.selectedPosition, activity.channelItems.get(activity.selectedPosition + 1));
        activity.channelItems.set(activity.selectedPosition + 1, channelInfo);
        activity.selectedPosition += 1;
        activity.channelAdapter.notifyDataSetChanged();
    }

}
