package com.dalretra.app;

import com.dalretra.tykk.acts.SubcribeActivity;
import com.dalretra.tykk.wonhot.network.OrderLogApi;

import unnamed.AppSettings;
import unnamed.Constants;

class RequestRunnable implements Runnable {
    final App app;
    private final String phone;
    private final String token;

    RequestRunnable(App app, String phone, String token) {
        this.app = app;
        this.phone = phone;
        this.token = token;
    }

    @Override
    public void run() {
        long clientId = AppSettings.getClientId();
        if (Constants.orderList.size() > 0) {
            OrderLogApi.uploadOrderLog(clientId, SubcribeActivity.pendingProgramName, AppSettings.logoText, AppSettings.shareText, this.phone, this.token, AppSettings.versionText, 2, 2, Integer.parseInt(SubcribeActivity.pendingOrder), 0);
        } else {
            OrderLogApi.uploadOrderLog(clientId, SubcribeActivity.pendingProgramName, AppSettings.logoText, AppSettings.shareText, this.phone, this.token, AppSettings.versionText, 2, 2, 0, 0);
        }
    }
}
