/*
 * Row views that OrderListAdapter looks up once and keeps in the tag.
 */
package unnamed;

import android.widget.Button;
import android.widget.TextView;

class OrderViewHolder {
	TextView nameView;
	TextView typeAndFeeView;
	TextView timeView;
	TextView endTimeView;
	Button actionButton;
	TextView unsubscribeView;
}
