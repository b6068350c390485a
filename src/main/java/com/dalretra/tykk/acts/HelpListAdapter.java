package com.dalretra.tykk.acts;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import unnamed.ThemeColors;

/**
 * Rows of the help list, one per entry of R.array.help_list_item; the row at the activity's
 * selectedPosition takes the theme's selected background.
 */
class HelpListAdapter extends RowListAdapter {
    private final Context context;
    final HelpActivity activity;
    private final String[] items;

    HelpListAdapter(Context context, HelpActivity activity, String[] items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @Override
    List rows() {
        return Arrays.asList(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) row(context, convertView, parent, android.R.layout.simple_list_item_1);
        row.setText(items[position]);
        row.setTextColor(Color.BLACK);
        ThemeColors.init();
        row.setBackgroundResource(position == activity.selectedPosition ? ThemeColors.selectedBg : ThemeColors.normalBg);
        return row;
    }
}
