/*
 * Menu-button handler that calls saveImage on PictureActivity when clicked.
 */
package com.dalretra.tykk.acts;

import android.view.View;

class PictureMenuClickListener implements View.OnClickListener {
    final PictureActivity activity;

    PictureMenuClickListener(PictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.saveImage();
    }
}
