package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.AdapterView;

/**
 * A hot key from the grid goes into the keyword field and is searched at once.
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener
{
  final HotKeySearchActivity activity;

  SearchItemClickListener(HotKeySearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    String key = (String) parent.getItemAtPosition(position);
    this.activity.keywordInput.setText(key);
    this.activity.searchKey = key;
    this.activity.startSearch(key, this.activity.defaultChannelId);
  }
}
