package com.dalretra.app;

import unnamed.Constants;

class ReloadRunnable implements Runnable {
    final Wonhot activity;

    ReloadRunnable(Wonhot wonhot) {
        this.activity = wonhot;
    }

    @Override
    public void run() {
        Constants.loginRunning = false;
        this.activity.login();
    }
}
