package com.dalretra.tykk.acts;

import android.view.View;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.WonhotService;

import java.io.File;

import unnamed.AppBean;

/**
 * The button of a recommended application (its tag is the AppBean): a loaded package installs,
 * one not loaded downloads at once on Wi-Fi and after the Wi-Fi prompt otherwise, and one
 * waiting or loading only says so.
 */
class AppCommendViewClickListener implements View.OnClickListener {
    final AppCommendActivity activity;

    AppCommendViewClickListener(AppCommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof AppBean)) {
            return;
        }
        AppBean bean = (AppBean) v.getTag();
        Logger.info("AppCommendActivity", "click " + bean.appId + " state=" + bean.state);
        if (bean.state == 3 && bean.path != null && new File(bean.path).exists()) {
            activity.installApk(bean.path);
        } else if (bean.state == 0 || bean.state == 2) {
            Toast.makeText(activity, R.string.down_downing, Toast.LENGTH_SHORT).show();
        } else if ("WIFI".equals(WonhotService.getLastInfo())) {
            activity.startDownload(bean);
        } else {
            activity.showWifiDialog(bean);
        }
    }
}
