package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.ItemListFetcher;
import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.Constants;
import unnamed.ItemList;

/**
 * Loads the hot keys (the server's item list) into Constants.itemList, then has the search
 * screen show them (message 0). An empty list after a session renewal is fetched once more.
 */
class SearchThread implements Runnable
{
  final HotKeySearchActivity activity;

  SearchThread(HotKeySearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    ItemList list = ItemListFetcher.fetchItemList();
    if ((list == null) || (list.items.size() == 0)) {
      list = ItemListFetcher.fetchItemList();
    }
    Logger.log("HotKeySearchActivity", "hot keys: " + ((list != null) ? list.items : null));
    if (list != null) {
      Constants.itemList = list;
      this.activity.resultHandler.sendEmptyMessage(0);
    }
  }
}
