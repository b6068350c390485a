/*
 * Background task that fetches the item list and stores the result in Constants.itemList,
 * replacing the previous value whatever the fetch returns.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.ItemListFetcher;

import unnamed.Constants;

class RemoteConfigTask implements Runnable {

    final EpgMessageHandler handler;

    RemoteConfigTask(EpgMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Constants.itemList = ItemListFetcher.fetchItemList();
    }

}
