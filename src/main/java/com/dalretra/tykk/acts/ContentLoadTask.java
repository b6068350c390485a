package com.dalretra.tykk.acts;

import unnamed.NetAccessHelper;

class ContentLoadTask implements Runnable {

    final EpgMenuActivity activity;
    private final String url;

    ContentLoadTask(EpgMenuActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // activity.bgPicUrl is read when the task runs, not when it is built.
        NetAccessHelper.downloadFile(activity.bgPicUrl, url);
    }
}
