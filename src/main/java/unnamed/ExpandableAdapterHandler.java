/*
 * Forwards each received message to the adapter's handleMessage, on the looper this Handler was
 * bound to at creation.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ExpandableAdapterHandler extends Handler {
    final ExpandableChannelAdapter adapter;

    ExpandableAdapterHandler(ExpandableChannelAdapter adapter) {
        this.adapter = adapter;
    }

    public void handleMessage(Message msg) {
        adapter.handleMessage(msg);
    }
}
