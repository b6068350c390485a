package com.dalretra.tykk.acts;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Constants;

/**
 * The hot keys of the server's item list (Constants.itemList), one cell each.
 */
class SearchGridAdapter extends RowListAdapter
{
  final HotKeySearchActivity activity;

  SearchGridAdapter(HotKeySearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  List rows()
  {
    return (Constants.itemList != null) ? Constants.itemList.items : new ArrayList();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    TextView cell = (TextView) convertView;
    if (cell == null) {
      cell = new TextView(this.activity);
      cell.setGravity(Gravity.CENTER);
      cell.setSingleLine(true);
      cell.setPadding(4, 12, 4, 12);
      cell.setTextColor(Color.WHITE);
      cell.setBackgroundColor(0xff3a4656);
    }
    cell.setText(String.valueOf(getItem(position)));
    return cell;
  }
}
