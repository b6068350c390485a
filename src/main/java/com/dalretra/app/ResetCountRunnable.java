package com.dalretra.app;

class ResetCountRunnable implements Runnable {
    final DismissThreadListener listener;

    ResetCountRunnable(DismissThreadListener dismissThreadListener) {
        this.listener = dismissThreadListener;
    }

    @Override
    public void run() {
        this.listener.activity.retryCount = 0;
        this.listener.activity.login();
    }
}
