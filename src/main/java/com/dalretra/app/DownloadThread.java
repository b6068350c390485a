package com.dalretra.app;

import unnamed.NetAccessHelper;

class DownloadThread extends Thread {
    final Wonhot activity;

    public DownloadThread(Wonhot wonhot) {
        this.activity = wonhot;
    }

    @Override
    public void run() {
        NetAccessHelper.downloadFileWithProgress(this.activity.updateInfo.url, this.activity.updateDir + "/" + this.activity.getUpdateFileName(), this.activity.uiHandler);
    }
}
