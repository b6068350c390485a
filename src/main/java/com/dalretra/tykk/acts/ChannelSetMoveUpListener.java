/*
 * Swaps the selected channel with the one above it and decrements selectedPosition. For example,
 * selection 3 swaps with item 2 and becomes 2, and the adapter then redraws.
 */
package com.dalretra.tykk.acts;

import android.view.View;

import unnamed.ChannelInfo;

class ChannelSetMoveUpListener implements View.OnClickListener{
    final ChannelSetActivity activity;

    ChannelSetMoveUpListener(ChannelSetActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The first row has nothing above it, so the list is left as it is.
        if (activity.selectedPosition == 0) {
            return;
        }
        ChannelInfo channelInfo = (ChannelInfo) activity.channelItems.get(activity.selectedPosition);
        activity.channelItems.set(activity.selectedPosition, activity.channelItems.get(activity.selectedPosition - 1));
        activity.channelItems.set(activity.selectedPosition -1, channelInfo);
        activity.selectedPosition -= 1;
        activity.channelAdapter.notifyDataSetChanged();
    }

}
