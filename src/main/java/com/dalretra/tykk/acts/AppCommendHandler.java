/*
 * Keeps the download state of recommended-app entries in step with handler messages, then redraws
 * the list. Each handled code marks every AppBean whose appId equals activity.downloadingAppId:
 * code 0 sets state 2 and stores that bean as downloadingInfo, code 1 sets state 1, and code 3
 * sets state 3. The activity owns appBeans, downloadingAppId, the adapter and the list view; this
 * handler only reads and changes them.
 */
package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.AppBean;

class AppCommendHandler extends Handler {
    final AppCommendActivity activity;

    AppCommendHandler(AppCommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // With no list there is nothing to mark or redraw, so the message is dropped before any
        // refresh.
        if (activity.appBeans == null) return;

        switch (msg.what) {
            case 0:
                for (int i = 0; i < activity.appBeans.size(); i++) {
                    AppBean bean = (AppBean) activity.appBeans.get(i);
                    // downloadingAppId is dereferenced here, so it must be non-null whenever
                    // appBeans is set and a code 0, 1 or 3 arrives.
                    if (activity.downloadingAppId.equals(bean.appId)) {
                        bean.state = 2;
                        activity.downloadingInfo = bean;
                    }
                }
                break;
            case 1:
                for (int i = 0; i < activity.appBeans.size(); i++) {
                    AppBean bean = (AppBean) activity.appBeans.get(i);
                    if (activity.downloadingAppId.equals(bean.appId)) {
                        bean.state = 1;
                    }
                }
                break;
            case 3:
                for (int i = 0; i < activity.appBeans.size(); i++) {
                    AppBean bean = (AppBean) activity.appBeans.get(i);
                    Logger.debug("AppCommendActivity", "lyh appBean.isWait 111");
                    if (activity.downloadingAppId.equals(bean.appId)) {
                        Logger.debug("AppCommendActivity", "lyh appBean.isWait==3");
                        bean.state = 3;
                    }
                }
                Logger.debug("AppCommendActivity", "lyh appBean.isWait222");
                break;
        }

        // Runs after every message, including codes with no case, so an unmatched code still
        // triggers a redraw.
        if (activity.appAdapter != null) {
            activity.appAdapter.notifyDataSetChanged();
        }
        if (activity.listView != null) {
            activity.listView.invalidate();
        }
    }
}
