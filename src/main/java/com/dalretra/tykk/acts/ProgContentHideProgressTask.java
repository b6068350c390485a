package com.dalretra.tykk.acts;

import android.view.View;

class ProgContentHideProgressTask implements Runnable {
    final ProgContentActivity activity;

    ProgContentHideProgressTask(ProgContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // GONE rather than INVISIBLE, so the progress view also gives up its layout space.
        this.activity.progressView.setVisibility(View.GONE);
    }
}
