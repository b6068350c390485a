package com.dalretra.tykk.acts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalretra.app.R;

import java.util.Arrays;
import java.util.List;

import unnamed.ImageCallback2;
import unnamed.ImageLoader;
import unnamed.SectionItem;

/**
 * The article's section pictures for the gallery, one video_logo view each, whose item_image is
 * tagged with its URL. A picture not loaded yet is fetched with message 256 and index -1, which
 * makes the page refresh this adapter when it arrives.
 */
class TextPageGalleryAdapter extends RowListAdapter {
	private final Context context;
	private final ImageCallback2 callback;
	private final SectionItem[] items;

	TextPageGalleryAdapter(Context context, ImageCallback2 callback, SectionItem[] items) {
		this.context = context;
		this.callback = callback;
		this.items = items;
	}

	@Override
	List rows() {
		return Arrays.asList(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = row(context, convertView, parent, R.layout.video_logo);
		ImageView image = (ImageView) view.findViewById(R.id.item_image);
		String url = items[position] != null ? items[position].imageUrl : null;
		image.setTag(url);
		Drawable d = null;
		if (url != null && url.trim().length() > 0) {
			d = ImageLoader.getInstance().loadImage(url, context, callback, 256, -1);
		}
		if (d != null) {
			image.setImageDrawable(d);
		} else {
			image.setImageResource(R.drawable.ad_default);
		}
		return view;
	}
}
