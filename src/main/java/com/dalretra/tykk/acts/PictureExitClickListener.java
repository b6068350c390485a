/*
 * Exit-button handler for the picture viewer. Like the close handler, it only finishes
 * PictureActivity.
 */
package com.dalretra.tykk.acts;

import android.view.View;

class PictureExitClickListener implements View.OnClickListener {
    final PictureActivity activity;

    PictureExitClickListener(PictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
