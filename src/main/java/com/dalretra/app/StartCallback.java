package com.dalretra.app;

import unnamed.Constants;
import unnamed.RequestCallback;

/**
 * Callback of Wonhot's start requests (4 login, 0 EPG). Wonhot cannot be the RequestCallback
 * itself, because an activity's getParams clashes with Context.getParams.
 */
class StartCallback implements RequestCallback {
    final Wonhot activity;

    StartCallback(Wonhot wonhot) {
        this.activity = wonhot;
    }

    @Override
    public void onMessage2(String message) {
        this.activity.showMessage(message);
    }

    @Override
    public void onResult(Object obj) {
        this.activity.onRequestResult(obj);
    }

    @Override
    public Object[] getExtraObjects() {
        return new Object[] { Constants.loginPath };
    }
}
