/*
 * List adapter for the sublist screen that maps a list of ProgramInfo items to rows inflated from
 * sub_list_item. Rows are reused through a ListItemHolder kept as the view tag. After setItems
 * swaps the list, notifyDataSetChanged must be called, as SublistHandler does. Each row shows the
 * title, the date and a label chosen by program type, and colours the title and date by whether
 * the program was watched.
 */
package com.dalretra.tykk.acts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretra.app.R;

import java.util.List;

import unnamed.ProgramInfo;

class SublistAdapter extends BaseAdapter {
	final SublistActivity activity;
	int pageSize = 10;
	/**
	 * Raw list: getView casts every element to ProgramInfo, so it may only hold ProgramInfo
	 * objects or null entries.
	 */
	private List items;
	
	 public SublistAdapter(SublistActivity sublistActivity, List items) {
		activity = sublistActivity;
		this.items = items;
	}
	 public void setItems(List items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Ids are plain positions, so the same id can name a different program after setItems.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ListItemHolder holder;
		// A null convertView means a new row: inflate it, look up the four child views once and
		// park them in the tag. A reused row reads the holder back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.sub_list_item, null);
			holder = new ListItemHolder(activity);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.textDate);
			holder.showText = (TextView) convertView
					.findViewById(R.id.showText);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}

		ProgramInfo program = (ProgramInfo) items.get(position);

		// A null entry blanks the title and date and hides the layout, which leaves an empty
		// placeholder row.
		if (program == null) {
			holder.title.setText("");
			holder.dateView.setText("");
			holder.layout.setVisibility(View.INVISIBLE);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
			holder.title.setText(program.title);
			holder.layout.setVisibility(View.VISIBLE);
			// Only type codes "0" to "3" pick a label. Any other type, or null, hides the whole
			// layout, so type "5" leaves the row invisible even though its title and date are
			// still set.
			if (program.type != null && program.type.equals("0")) {
				holder.showText.setText(R.string.vedio);
			} else if (program.type != null && program.type.equals("1")) {
				holder.showText.setText(R.string.watch);
			} else if (program.type != null && program.type.equals("2")) {
				holder.showText.setText(R.string.text);
			} else if (program.type != null && program.type.equals("3")) {
				holder.showText.setText(R.string.pic);
			} else {
				holder.layout.setVisibility(View.INVISIBLE);
			}
			holder.dateView.setText(program.date);

			// Colours are set in both branches because a recycled row would otherwise keep the
			// colour of the program it showed last.
			if (program.watched) {
				holder.title.setTextColor(0xFF6B2665);
				holder.dateView.setTextColor(0xFF6B2665);
			} else {
				holder.title.setTextColor(0xFF3B3B3B);
				holder.dateView.setTextColor(0xFF686868);
			}
		}
		return convertView;
	}

}
