package com.dalretra.app;

import android.content.Intent;

class OpenSettingsRunnable implements Runnable {
    final SettingsListener listener;

    OpenSettingsRunnable(SettingsListener settingsListener) {
        this.listener = settingsListener;
    }

    @Override
    public void run() {
        this.listener.activity.retryCount = 0;
        this.listener.activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
        this.listener.activity.finish();
        Wonhot.quit();
    }
}
