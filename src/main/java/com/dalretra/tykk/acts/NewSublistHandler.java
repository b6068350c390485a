/*
 * Main-thread handler that completes list loading for the sublist screen. Message codes 0 and 3
 * only end a pending load-more or refresh indicator. Codes 1 and 2 first push new data into the
 * adapter and then end the indicator. The activity's moreFlag and refreshFlag choose the widget: 0
 * means refreshLayout, and any other value means listView's footer or header. When fromType is
 * "search-key-from", searchItems is shown instead of items.
 */
package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

class NewSublistHandler extends Handler {
    final NewSublistActivity activity;

    NewSublistHandler(NewSublistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 0 and 1 finish load-more state, and codes 2 and 3 finish refresh state. Any other
        // code is ignored.
        switch (msg.what) {
            case 0:
                if (this.activity.moreFlag == 0) {
                    this.activity.refreshLayout.onLoadComplete();
                    break;
                }
                this.activity.listView.onFootRefreshComplete();
                break;
            case 1:
                if (this.activity.moreFlag == 0) {
                    // The adapter gets items only when the adapter and list exist and the list is
                    // non-empty. With a null or empty list nothing is called, so the indicator is
                    // left as it is.
                    if (!(this.activity.adapter == null || this.activity.items == null || this.activity.items.size() <= 0)) {
                        this.activity.adapter.setItems(this.activity.items);
                        this.activity.refreshLayout.onLoadComplete();
                        break;
                    }
                } else if (!this.activity.fromType.equals("search-key-from")) {
                    if (!(this.activity.adapter == null || this.activity.items == null || this.activity.items.size() <= 0)) {
                        this.activity.adapter.setItems(this.activity.items);
                        this.activity.listView.onFootRefreshComplete();
                        break;
                    }
                } else if (!(this.activity.adapter == null || this.activity.searchItems == null || this.activity.searchItems.size() <= 0)) {
                    this.activity.adapter.setItems(this.activity.searchItems);
                    this.activity.listView.onFootRefreshComplete();
                    break;
                }
                break;
            case 2:
                // Mirrors case 1, with refreshFlag choosing between refreshLayout's
                // onRefreshComplete3 and listView's header completion.
                if (this.activity.refreshFlag == 0) {
                    if (!(this.activity.adapter == null || this.activity.items == null || this.activity.items.size() <= 0)) {
                        this.activity.adapter.setItems(this.activity.items);
                        this.activity.refreshLayout.onRefreshComplete3();
                        break;
                    }
                } else if (!this.activity.fromType.equals("search-key-from")) {
                    if (!(this.activity.adapter == null || this.activity.items == null || this.activity.items.size() <= 0)) {
                        this.activity.adapter.setItems(this.activity.items);
                        this.activity.listView.onHeadRefreshComplete();
                        break;
                    }
                } else if (!(this.activity.adapter == null || this.activity.searchItems == null || this.activity.searchItems.size() <= 0)) {
                    this.activity.adapter.setItems(this.activity.searchItems);
                    this.activity.listView.onHeadRefreshComplete();
                    break;
                }
                break;
            case 3:
                // Ends the refresh indicator without touching the adapter.
                if (this.activity.refreshFlag == 0) {
                    this.activity.refreshLayout.onRefreshComplete3();
                    break;
                }
                this.activity.listView.onHeadRefreshComplete();
                break;
        }
    }
}
