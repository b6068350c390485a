/*
 * Applies a loaded bitmap to the first row in activity.chatList whose BannerItemHolder image tag
 * equals the trimmed URL. A null URL or one under five characters is skipped.
 */
package com.dalretra.tykk.acts;

import android.graphics.Bitmap;
import android.view.View;

import unnamed.CachedImage;

/**
 * Tag bitmap update
 */
class TagBitmapUpdateTask implements Runnable {

    final EpgMenuActivity activity;
    private final CachedImage item;
    private final Bitmap bitmap;

    TagBitmapUpdateTask(EpgMenuActivity activity, CachedImage item, Bitmap bitmap) {
        this.activity = activity;
        this.item = item;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        String url = item.url == null ? null : item.url.trim();
        if (url == null || url.length() < 5) return;
        // Search banner area
        for (int i = 0; i < activity.chatList.getCount(); i++) {
            // getCount counts adapter items while getChildAt only returns attached children, so
            // indexes without a child are skipped.
            if (activity.chatList.getCount() > i && activity.chatList.getChildAt(i) != null) {
                View view = activity.chatList.getChildAt(i);
                Object tag = view.getTag();
                // The holder's image view must carry a non-null tag, since equals is called on it.
                if (tag instanceof BannerItemHolder && ((BannerItemHolder) tag).imageView.getTag().equals(url)) {
                    ((BannerItemHolder) tag).imageView.setImageBitmap(bitmap);
                    return;
                }
            }
        }
    }
}
