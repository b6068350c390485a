/*
 * Puts a freshly loaded bitmap into a visible ImageView tagged with the image's URL, searching the
 * activity's advert gallery children first and then the EPG list's grid rows. A view matches when
 * its tag equals the trimmed URL, so image views must be tagged with that same string before the
 * load finishes. The search stops at the first match and changes nothing for a null or recycled
 * bitmap.
 */
package com.dalretra.tykk.acts;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

import unnamed.CachedImage;

/**
 * Bitmap display task, display bitmap in tab area or content list
 */
class BitmapApplyTask implements Runnable {

    final EpgMenuActivity activity;
    private final CachedImage item;
    private final Bitmap bitmap;

    BitmapApplyTask(EpgMenuActivity activity, CachedImage item, Bitmap bitmap) {
        this.activity = activity;
        this.item = item;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        String url = item.url.trim();
        // URLs shorter than five characters are treated as absent and skipped.
        if (url == null || url.length() < 5) return;
        // First search tab area
        ImageView iv = null;
        if (activity.advHolder != null) {
            int count = -1;
            try {
                // getCount is the adapter item count, while getChildAt only covers attached
                // children, so indexes past the attached ones return null and fail the check
                // below.
                count = activity.advHolder.gallery.getCount();
                for (int i = 0; i < count; i++) {
                    iv = (ImageView) activity.advHolder.gallery.getChildAt(i);
                    if (iv != null && url.equals(iv.getTag()) && bitmap != null && !bitmap.isRecycled()) {
                        iv.setImageBitmap(bitmap);
                        return;
                    }
                }
            } catch (Exception e) {
                // Any failure in the gallery search is printed, and the search then falls through
                // to the list.
                e.printStackTrace();
            }
        }
        // Then search content area
        int count = activity.epgList.getCount();
        for (int idx = 0; idx < count; idx++) {
            if (activity.epgList.getChildAt(idx) == null) continue;
            Object obj = activity.epgList.getChildAt(idx).getTag();
            // Only rows tagged with a GridItemHolder carry images; other rows are ignored.
            if (obj instanceof GridItemHolder) {
                iv = ((GridItemHolder) obj).imageView;
                if (iv == null) continue;
                if (url.equals(iv.getTag()) && bitmap != null && !bitmap.isRecycled()) {
                    iv.setImageBitmap(bitmap);
                    Rect rc = new Rect();
                    rc.set(0, 0, iv.getWidth(), iv.getHeight());
                    // Only the image's own rectangle is invalidated, so the list redraws just that
                    // cell.
                    activity.epgList.invalidateChild(iv, rc);
                    return;
                }
            }
        }
    }
}
