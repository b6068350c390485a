package com.dalretra.tykk.acts;

class ProgContentHideProgressTask implements Runnable {
    final ProgContentActivity activity;

    ProgContentHideProgressTask(ProgContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 8 is View.GONE, so the progress view also gives up its layout space.
        this.activity.progressView.setVisibility(8);
    }
}
