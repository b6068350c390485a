/*
 * Click handler for images on the program content screen. The clicked view is cast to ImageView,
 * so the handler must only be attached to ImageView instances.
 */
package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.ImageView;

class ProgContentImageClickListener implements View.OnClickListener {
    final ProgContentActivity activity;

    ProgContentImageClickListener(ProgContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onImageClick((ImageView) view);
    }
}
