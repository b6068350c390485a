/*
 * Caches a row's child views, found once when the row is inflated, so rebinding a recycled row
 * skips the findViewById lookups.
 */
package com.dalretra.tykk.acts;

import android.widget.ImageView;
import android.widget.TextView;

class ChannelSetViewHolder{
    TextView nameView;
    ImageView upView;
    ImageView downView;
    ImageView toggleView;
    final ChannelSetAdapter adapter;

    ChannelSetViewHolder(ChannelSetAdapter adapter) {

        this.adapter = adapter;
    }
}
