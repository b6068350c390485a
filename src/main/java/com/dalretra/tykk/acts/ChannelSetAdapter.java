/*
 * Binds each channel in the given list to a row showing its name, an enabled toggle, and move-up
 * and move-down arrows, using a view holder kept in the row's tag. The row at
 * activity.selectedPosition gets the selected background and visible arrows only while
 * activity.editMode is on. The arrows call the activity's move listeners, and the toggle flips the
 * channel's enabled flag through a ChannelSetToggleListener.
 */
package com.dalretra.tykk.acts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.app.R;

import java.util.ArrayList;

import unnamed.ChannelInfo;
import unnamed.Constants;
import unnamed.ThemeColors;

class ChannelSetAdapter extends BaseAdapter {
    final ChannelSetActivity activity;
    private LayoutInflater inflater;
    /**
     * This list of ChannelInfo is held by reference, but the toggle listener reads
     * activity.channelItems instead, so both must be the same list for positions to agree.
     */
    private ArrayList channels;

    public ChannelSetAdapter(ChannelSetActivity activity, Context context, ArrayList list) {

        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.channels = list;
    }

    public ChannelInfo getChannel(int position) {
        return (ChannelInfo) channels.get(position);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return ((channels != null) ? channels.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ChannelSetViewHolder holder;
        // Row height in pixels: level 0 gives 36, level 1 gives 47, and every other level gives
        // 71.
        int itemHeight;
        if (Constants.iconSizeLevel == 0) {
            itemHeight = 36;
        } else {
            if (Constants.iconSizeLevel == 1) {
                itemHeight = 47;
            } else {
                itemHeight = 71;
            }
        }

        // Only a freshly inflated row gets layout params and a new holder. A recycled row reuses
        // the holder from its tag, so every field below must be set again on each call to clear
        // the previous item's state.
        if (view == null) {
            view = inflater.inflate(R.layout.channel_set_list_item, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemHeight);
            view.setLayoutParams(params);

            holder = new ChannelSetViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.channel_set_name);
            ImageView upView = (ImageView) view.findViewById(R.id.channel_set_up);
            ImageView downView = (ImageView) view.findViewById(R.id.channel_set_down);
            holder.upView = upView;
            holder.downView = downView;
            holder.toggleView = (ImageView) view.findViewById(R.id.channel_set_toggle);
            view.setTag(holder);
        } else {
            holder = (ChannelSetViewHolder) view.getTag();
        }

        ChannelInfo item = (ChannelInfo) channels.get(position);

        // The name is set when it is non-empty; otherwise the text is cleared.
        if (item.name != null && item.name.length() > 0) {
            holder.nameView.setText(item.name);
        } else {
            holder.nameView.setText("");
        }

        //set selected state
        if (this.activity.selectedPosition == position && this.activity.editMode) {
            ThemeColors.init();
            view.setBackgroundResource(ThemeColors.selectedBg);
            holder.nameView.setTextColor(0xff888888);
            ((View) holder.upView.getParent()).setVisibility(View.VISIBLE);
            holder.upView.setOnClickListener(this.activity.moveUpClickListener);
            ((View) holder.downView.getParent()).setVisibility(View.VISIBLE);
            holder.downView.setOnClickListener(this.activity.moveDownClickListener);
        } else {
            ThemeColors.init();
            view.setBackgroundResource(ThemeColors.normalBg);
            holder.nameView.setTextColor(0xff3b3b3b);
            ((View) holder.upView.getParent()).setVisibility(View.GONE);
            ((View) holder.downView.getParent()).setVisibility(View.GONE);
        }

        //set toggle image
        if (item.enabled) {
            holder.toggleView.setImageResource(R.drawable.toggle_on);
        } else {
            holder.toggleView.setImageResource(R.drawable.toggle_off);
        }
        // A new listener for each bind captures the current position, so a recycled row's toggle
        // acts on the item it now shows.
        holder.toggleView.setOnClickListener(new ChannelSetToggleListener(this, position));
        return view;
    }



}
