/*
 * Confirm action of a dialog. It sets Constants.jsAccepted, after which update clicks only show
 * the isupdate toast. It also sets the app channel from Constants.channelCode and the app type js,
 * then logs sj_js_ok. The ActivityTracker is created here and not kept.
 */
package com.dalretra.tykk.acts;

import android.content.Context;
import android.content.DialogInterface;

import com.dalretra.tykk.wonhot.tools.ActivityTracker;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.Constants;

class ConfigJsConfirmListener implements DialogInterface.OnClickListener{
    final ConfigActivity activity;

    ConfigJsConfirmListener(ConfigActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ActivityTracker(activity);
        Constants.jsAccepted = true;
        AppUtils.setAppChannel(Constants.channelCode);
        AppUtils.setAppType("js");
        AppUtils.logEvent( "sj_js_ok", (Context) null);
    }
}
