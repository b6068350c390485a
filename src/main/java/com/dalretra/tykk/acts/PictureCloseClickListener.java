/*
 * Click handler that closes the picture viewer by finishing PictureActivity, with no other state
 * change.
 */
package com.dalretra.tykk.acts;

import android.view.View;

class PictureCloseClickListener implements View.OnClickListener {
    final PictureActivity activity;

    PictureCloseClickListener(PictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
