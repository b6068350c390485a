/*
 * Binds order records to list rows, one OrderInfo per row. getView reuses rows through
 * OrderViewHolder and decides which of the action button, unsubscribe label, start time and end
 * time are visible from the order's unsubscribe flag, type and status. It then fills in the
 * type-and-fee text. Each bind attaches a new UnsubscribeClickListener holding that row's order,
 * so a recycled row acts on its current order.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.TimeUtils;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements getView casts to OrderInfo; a null list counts as empty in getCount,
	 * but getItem reads it directly.
	 */
	private ArrayList items;

	private LayoutInflater inflater;
	private Context context;

	public OrderListAdapter(Context context, ArrayList items) {
		super();
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;

	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_list_item, null);
			holder = new OrderViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.order_name);
			holder.typeAndFeeView = (TextView) convertView.findViewById(R.id.order_type_and_fee);
			holder.timeView = (TextView) convertView.findViewById(R.id.order_time);
			holder.endTimeView = (TextView) convertView.findViewById(R.id.order_end_time);
			holder.actionButton = (Button) convertView.findViewById(R.id.unsubscribe_or_renew);
			holder.unsubscribeView = (TextView) convertView.findViewById(R.id.isUnsubscribe);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		// The flag, type and status are compared with equalsIgnoreCase, so each value that is read
		// must be non-null.
		OrderInfo orderInfo = (OrderInfo) getItem(position);
		holder.nameView.setText(orderInfo.getName());
		holder.actionButton.setOnClickListener(new UnsubscribeClickListener(this, orderInfo));
		// Flag "1" wins over type: the button is hidden, the unsubscribe label and end_time string
		// show, and the start time is hidden.
		if (orderInfo.getUnsubscribeFlag().equalsIgnoreCase("1")) {
			holder.actionButton.setVisibility(View.GONE);
			holder.unsubscribeView.setVisibility(View.VISIBLE);
			holder.endTimeView.setText(R.string.end_time);
			holder.endTimeView.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.GONE);
		} else {
			holder.timeView.setVisibility(View.VISIBLE);
			holder.unsubscribeView.setVisibility(View.GONE);
			// Type "0" with status "1" hides the button; any other status shows it as an
			// unsubscribe button.
			if (orderInfo.getType().equalsIgnoreCase("0")) {
				if (orderInfo.getStatus().equalsIgnoreCase("1")) {
					holder.actionButton.setVisibility(View.GONE);
					holder.unsubscribeView.setVisibility(View.GONE);
				} else {
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setText(R.string.unsubscribe);
					holder.actionButton.setBackgroundResource(R.drawable.unsubscribe_up);
				}
				holder.endTimeView.setVisibility(View.GONE);
				// startTime must parse as a long or NumberFormatException is thrown; TimeUtils
				// formats it with the pattern yyyy-MM-dd.
				holder.timeView.setText(context.getString(R.string.order_time)
						+ TimeUtils.formatTime(Long.parseLong(orderInfo.getStartTime()), "yyyy-MM-dd"));
			} else {
				// Types other than "0" hide the button in this branch and show end_time2 as the
				// end-time text.
				holder.actionButton.setVisibility(View.GONE);
				holder.endTimeView.setText(context.getString(R.string.end_time2));
				holder.endTimeView.setVisibility(View.VISIBLE);
				holder.timeView.setText(context.getString(R.string.order_time)
						+ TimeUtils.formatTime(Long.parseLong(orderInfo.getStartTime()), "yyyy-MM-dd"));
			}
		}
		// The fee is divided by 100 as a double, so "1500" shows as 15.0 and "1550" as 15.5. Types
		// other than 0, 1 and 3 clear typeAndFeeView.
		if (orderInfo.getType().equalsIgnoreCase("0")) {
			// getFee must parse as a double; a non-numeric fee throws NumberFormatException.
			holder.typeAndFeeView.setText(context.getString(R.string.month_order)
					+ Double.parseDouble(orderInfo.getFee()) / 100 + "元/月");
		} else if (orderInfo.getType().equalsIgnoreCase("1")) {
			holder.typeAndFeeView.setText(context.getString(R.string.dandian_order)
					+ Double.parseDouble(orderInfo.getFee()) / 100 + "元/次");
		} else if (orderInfo.getType().equalsIgnoreCase("3")) {
			holder.typeAndFeeView.setText("PPV：" + Double.parseDouble(orderInfo.getFee()) / 100 + "元/次");
		} else {
			holder.typeAndFeeView.setText("");
		}
		return convertView;
	}

}
