package com.dalretra.tykk.acts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalretra.app.R;

import java.util.List;

import unnamed.AdvItem3;
import unnamed.CachedImage;
import unnamed.Constants;
import unnamed.EpgGuide;
import unnamed.ImageCallback;
import unnamed.ImageManager;

/**
 * Pictures of the home adverts (EpgGuide.categories) in the gallery. A picture not yet loaded
 * shows ad_default; its view carries the url as tag, and the loaded bitmap is set by
 * BitmapApplyTask.
 */
class AdvGalleryAdapter extends RowListAdapter {
	final EpgMenuActivity activity;
	private final ImageCallback callback;

	AdvGalleryAdapter(EpgMenuActivity activity, ImageCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	List rows() {
		return EpgGuide.categories;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		if (convertView instanceof ImageView) {
			iv = (ImageView) convertView;
		} else {
			iv = new ImageView(activity);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		AdvItem3 item = (AdvItem3) getItem(position);
		String url = item.picUrl != null ? item.picUrl.trim() : null;
		iv.setTag(url);
		CachedImage image = null;
		if (url != null && url.length() >= 5) {
			image = ImageManager.load(url, callback, Constants.defaultImage);
		}
		if (image != null && image.bitmap != null) {
			iv.setImageBitmap(image.bitmap);
		} else {
			iv.setImageResource(R.drawable.ad_default);
		}
		return iv;
	}
}
