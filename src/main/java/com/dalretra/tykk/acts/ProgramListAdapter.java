package com.dalretra.tykk.acts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.app.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CachedImage;
import unnamed.Constants;
import unnamed.ImageCallback;
import unnamed.ImageManager;
import unnamed.Program;
import unnamed.ProgramInfo2;

/**
 * Rows of the home list: the home page's programs (Program) and, on a channel tab, its programs,
 * live ones among them (ProgramInfo2). Program rows open through the list's item click; a live
 * row opens its live detail itself. Pictures load through callback, and the picture view carries
 * its url as tag so that the loaded bitmap finds it.
 */
class ProgramListAdapter extends RowListAdapter {
	final EpgMenuActivity activity;
	private final ImageCallback callback;
	private List items;
	private final View.OnClickListener liveClickListener;

	ProgramListAdapter(EpgMenuActivity activity, ImageCallback callback, List items) {
		this.activity = activity;
		this.callback = callback;
		this.items = items != null ? items : new ArrayList();
		this.liveClickListener = new ExtraClickListener(activity);
	}

	/**
	 * Shows items, kept by reference, so that pages appended to the list show after
	 * notifyDataSetChanged.
	 */
	public void setItems(List items) {
		this.items = items != null ? items : new ArrayList();
		notifyDataSetChanged();
	}

	@Override
	List rows() {
		return items;
	}

	/**
	 * Null for a position outside the list, such as the header rows of the home list.
	 */
	@Override
	public Object getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.home_program_item, null);
			holder = new GridItemHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.home_item_image);
			holder.itemView = (TextView) convertView.findViewById(R.id.home_item_title);
			holder.descView = (TextView) convertView.findViewById(R.id.home_item_desc);
			holder.dateView = (TextView) convertView.findViewById(R.id.home_item_date);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		Object item = getItem(position);
		String title = null;
		String desc = null;
		String date = null;
		String picture = null;
		boolean visited = false;
		if (item instanceof Program) {
			Program p = (Program) item;
			// Programs of a channel page may come with a title but no name.
			title = p.name != null && p.name.length() > 0 ? p.name : p.title;
			desc = p.desc;
			date = p.date;
			picture = p.picIconUrl;
			visited = p.selected;
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		} else if (item instanceof ProgramInfo2) {
			ProgramInfo2 p = (ProgramInfo2) item;
			title = p.name;
			desc = p.desc;
			date = p.date;
			picture = p.progPicUrl != null ? p.progPicUrl : p.iconUrl;
			convertView.setTag(R.id.home_live_program, p);
			convertView.setOnClickListener(liveClickListener);
		}
		holder.itemView.setText(title);
		holder.itemView.setTextColor(visited ? 0xFF9FA8DA : 0xFFFFFFFF);
		holder.itemView.setSelected(position == activity.selectedPos);
		holder.descView.setText(desc);
		holder.dateView.setText(date);
		bindPicture(holder.imageView, picture);
		return convertView;
	}

	private void bindPicture(ImageView iv, String url) {
		url = url != null ? url.trim() : null;
		CachedImage image = null;
		if (url != null && url.length() >= 5) {
			iv.setTag(url);
			image = ImageManager.load(url, callback, Constants.defaultImage);
		} else {
			iv.setTag(null);
		}
		if (image != null && image.bitmap != null) {
			iv.setImageBitmap(image.bitmap);
		} else {
			iv.setImageResource(R.drawable.video_default);
		}
	}
}
