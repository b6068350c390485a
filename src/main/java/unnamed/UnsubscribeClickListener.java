package unnamed;

import android.view.View;

import com.dalretra.tykk.wonhot.tools.HttpUtils;

/**
 * Click handler for a row's action button. It keeps the order it was bound with.
 */
class UnsubscribeClickListener implements View.OnClickListener {
    final OrderListAdapter outer;
    private final OrderInfo item;

    UnsubscribeClickListener(OrderListAdapter adapter, OrderInfo orderinfo) {
        outer = adapter;
        item = orderinfo;
    }

    public void onClick(View v) {
        // Only type "0" orders start a query. Clicks on other types do nothing.
        if (item.getType().equalsIgnoreCase("0")) {
            HttpUtils.startOrderQuery(HttpUtils.accountId, item.getOrderId(),
                    HttpUtils.callbackHandler);
        }
    }
}
