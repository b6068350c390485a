/*
 * Holds the grid cell views that VideoListAdapter looks up once when viewType is 0 and reuses
 * through the view's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GridItemViewHolder {
    TextView nameView;
    TextView dateView;
    ImageView imageView;
    ImageView typeIcon;
    LinearLayout textLayout;

    final VideoListAdapter adapter;

    GridItemViewHolder(VideoListAdapter adapter) {
        this.adapter = adapter;
    }
}
