package com.dalretra.tykk.acts;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dalretra.app.R;

import unnamed.CachedImage;

/**
 * Puts a loaded bitmap into the gallery picture whose item_image is tagged with its URL. Runs on
 * the UI thread through gallery.post.
 */
class TextPageImageRunnable implements Runnable {
	final TextPage activity;
	private final CachedImage image;
	private final Bitmap bitmap;

	TextPageImageRunnable(TextPage activity, CachedImage image, Bitmap bitmap) {
		this.activity = activity;
		this.image = image;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		if (image.url == null || bitmap.isRecycled()) {
			return;
		}
		String url = image.url.trim();
		for (int i = 0; i < activity.gallery.getChildCount(); i++) {
			View child = activity.gallery.getChildAt(i);
			ImageView iv = child == null ? null : (ImageView) child.findViewById(R.id.item_image);
			if (iv != null && url.equals(iv.getTag())) {
				iv.setImageBitmap(bitmap);
			}
		}
	}
}
