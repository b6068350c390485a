/*
 * Flips the enabled flag of the channel at a fixed position in activity.channelItems and sets the
 * clicked image to toggle_on or toggle_off to match. Only the in-memory ChannelInfo changes, and
 * only the clicked view is redrawn, not the whole list.
 */
package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.ImageView;

import com.dalretra.app.R;

import unnamed.ChannelInfo;

class ChannelSetToggleListener implements View.OnClickListener{
    private final int position;
    final ChannelSetAdapter adapter;

    ChannelSetToggleListener(ChannelSetAdapter adapter, int position) {

        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ChannelInfo channel = (ChannelInfo) adapter.activity.channelItems.get(position);
        channel.enabled = !channel.enabled;
        if (v instanceof ImageView) {
            ImageView view = (ImageView) v;
            if (channel.enabled) {
                view.setImageResource(R.drawable.toggle_on);
            } else {
                view.setImageResource(R.drawable.toggle_off);
            }

        }

    }
}
