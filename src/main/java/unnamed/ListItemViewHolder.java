/*
 * Caches the list row views that VideoListAdapter finds once when viewType is 1, so recycled rows
 * skip findViewById.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ListItemViewHolder {
    TextView titleView;
    TextView dateView;
    TextView descView;
    TextView typeView;
    ImageView imageView;
    LinearLayout clickLayout;
    LinearLayout imageLayout;

    final VideoListAdapter adapter;

    ListItemViewHolder(VideoListAdapter adapter) {
        this.adapter = adapter;
    }
}
