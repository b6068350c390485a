/*
 * Next-button handler for the picture viewer. It logs a verbose line and calls showNext, the same
 * step a right-to-left fling triggers.
 */
package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.wonhot.tools.Logger;

class PictureNextClickListener implements View.OnClickListener {
    final PictureActivity activity;

    PictureNextClickListener(PictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.verbose("PictureActivity", "to next btn");
        this.activity.showNext();
    }
}
