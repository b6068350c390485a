package com.dalretra.tykk.acts;

import android.view.View;

/**
 * The search button searches for the typed keyword.
 */
class SearchClickListener implements View.OnClickListener
{
  final HotKeySearchActivity activity;

  SearchClickListener(HotKeySearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    String key = this.activity.keywordInput.getText().toString();
    this.activity.searchKey = key;
    this.activity.startSearch(key, this.activity.defaultChannelId);
  }
}
