/*
 * Previous-button handler that calls showPrevious on PictureActivity, the same step a
 * left-to-right fling makes.
 */
package com.dalretra.tykk.acts;

import android.view.View;

class PicturePrevClickListener implements View.OnClickListener {
    final PictureActivity activity;

    PicturePrevClickListener(PictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showPrevious();
    }
}
