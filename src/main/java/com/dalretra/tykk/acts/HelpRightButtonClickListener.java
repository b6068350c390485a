package com.dalretra.tykk.acts;

import android.view.View;

/**
 * The title button of the help list: closes the list.
 */
class HelpRightButtonClickListener implements View.OnClickListener {
    final HelpActivity activity;

    HelpRightButtonClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
