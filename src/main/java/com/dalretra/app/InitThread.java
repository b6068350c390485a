package com.dalretra.app;

class InitThread extends Thread {
    final Wonhot activity;

    InitThread(Wonhot wonhot) {
        this.activity = wonhot;
    }

    @Override
    public void run() {
        this.activity.retryCount = 0;
        this.activity.clearCache();
        this.activity.login();
    }
}
