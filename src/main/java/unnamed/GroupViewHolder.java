/*
 * Caches a group header's title, more link and icon views for reuse by getGroupView.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
    TextView titleView;
    TextView moreView;
    ImageView icon;

    final ExpandableChannelAdapter adapter;

    GroupViewHolder(ExpandableChannelAdapter adapter) {
        this.adapter = adapter;
    }
}
