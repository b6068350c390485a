package com.dalretra.tykk.acts;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import unnamed.ThemeColors;

/**
 * Rows of the help list, one per entry of R.array.help_list_item; the row at the activity's
 * selectedPosition takes the theme's selected background.
 */
class HelpListAdapter extends BaseAdapter {
    private final Context context;
    final HelpActivity activity;
    private final String[] items;

    HelpListAdapter(Context context, HelpActivity activity, String[] items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        row.setText(items[position]);
        row.setTextColor(Color.BLACK);
        ThemeColors.init();
        row.setBackgroundResource(position == activity.selectedPosition ? ThemeColors.selectedBg : ThemeColors.normalBg);
        return row;
    }
}
