package com.dalretra.tykk.acts;

import android.view.View;

/**
 * The back button closes the recommendations.
 */
class AppCommendBackListener implements View.OnClickListener {
    final AppCommendActivity activity;

    AppCommendBackListener(AppCommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
