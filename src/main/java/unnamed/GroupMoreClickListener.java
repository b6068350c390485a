/*
 * Reads the ChannelGroup from the clicked view's tag and, for a usable moreUrl, sends it as
 * message 1004 to the adapter's targetHandler.
 */
package unnamed;

import android.os.Message;
import android.view.View;

class GroupMoreClickListener implements View.OnClickListener {
    final ExpandableChannelAdapter adapter;
    private final int groupPosition;

    GroupMoreClickListener(ExpandableChannelAdapter adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    public void onClick(View v) {
        ChannelGroup group = (ChannelGroup) v.getTag();
        String moreUrl = group.moreUrl;
        // A null or one-character moreUrl sends nothing and leaves moreGroupIndex unchanged.
        if (moreUrl != null && moreUrl.length() > 1) {
            Message msg = new Message();
            msg.obj = moreUrl;
            msg.what = 1004;
            adapter.targetHandler.sendMessage(msg);
            AppSettings.moreGroupIndex = groupPosition;
        }
    }
}
