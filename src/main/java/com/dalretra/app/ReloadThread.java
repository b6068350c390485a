package com.dalretra.app;

class ReloadThread extends Thread {
    final Wonhot activity;

    ReloadThread(Wonhot wonhot) {
        this.activity = wonhot;
    }

    @Override
    public void run() {
        this.activity.retryCount = 0;
        this.activity.login();
    }
}
