/*
 * Handles the back button on the channel settings screen: the screen closes only when
 * activity.saveChannels reports success, and otherwise stays open.
 */
package com.dalretra.tykk.acts;

import android.view.View;

class ChannelSetBackListener implements View.OnClickListener{
    final ChannelSetActivity activity;

    ChannelSetBackListener(ChannelSetActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.saveChannels()) {
            activity.finish();
        }
    }

}
