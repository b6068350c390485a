/*
 * Sets a loaded bitmap into the advert grid images whose tag equals the trimmed URL. advContainer
 * holds LinearLayout rows whose children each contain an R.id.imageView1 ImageView; every row is
 * searched, and within a row the search stops at the first match, so at most one image per row is
 * updated.
 */
package com.dalretra.tykk.acts;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalretra.app.R;

import unnamed.CachedImage;

/**
 * Layout bitmap update task
 */
class LayoutBitmapUpdateTask implements Runnable {

    final EpgMenuActivity activity;
    private final CachedImage item;
    private final Bitmap bitmap;

    LayoutBitmapUpdateTask(EpgMenuActivity activity, CachedImage item, Bitmap bitmap) {
        this.activity = activity;
        this.item = item;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        String url = item.url.trim();
        // URLs under five characters are skipped.
        if (url == null || url.length() < 5) return;
        for (int i = 0; i < activity.advContainer.getChildCount(); i++) {
            if (activity.advContainer.getChildAt(i) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) activity.advContainer.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j) instanceof View) {
                        View col = row.getChildAt(j);
                        // Each column must contain an imageView1 view, since its tag is read
                        // without a null check.
                        ImageView iv = (ImageView) col.findViewById(R.id.imageView1);
                        if (iv.getTag() != null && iv.getTag().equals(url)) {
                            iv.setImageBitmap(bitmap);
                            // break ends only the inner loop, so later rows are still scanned.
                            break;
                        }
                    }
                }
            }
        }
    }
}
