package unnamed;

import android.content.Intent;
import android.view.View;

import com.dalretra.tykk.acts.UnSubscribeActivity;
import com.dalretra.tykk.wonhot.tools.HttpUtils;

/**
 * Click handler for a row's action button. It keeps the order it was bound with and opens the
 * unsubscribe dialog for it.
 */
class UnsubscribeClickListener implements View.OnClickListener {
    final OrderListAdapter outer;
    private final OrderInfo item;

    UnsubscribeClickListener(OrderListAdapter adapter, OrderInfo orderinfo) {
        outer = adapter;
        item = orderinfo;
    }

    public void onClick(View v) {
        // Only type "0" orders can be cancelled. Clicks on other types do nothing.
        if (item.getType().equalsIgnoreCase("0")) {
            // UnSubscribeActivity asks to confirm and then cancels HttpUtils.extraData.
            HttpUtils.extraData = item.getOrderId();
            v.getContext().startActivity(new Intent(v.getContext(), UnSubscribeActivity.class));
        }
    }
}
