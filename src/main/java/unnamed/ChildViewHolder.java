/*
 * Caches the child row's views, found once in getChildView, so a recycled row is rebound without
 * repeating findViewById lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChildViewHolder {
    TextView titleView;
    TextView dateView;
    TextView descView;
    TextView typeView;
    ImageView imageView;
    LinearLayout clickLayout;
    LinearLayout imageLayout;

    final ExpandableChannelAdapter adapter;

    ChildViewHolder(ExpandableChannelAdapter adapter) {
        this.adapter = adapter;
    }
}
