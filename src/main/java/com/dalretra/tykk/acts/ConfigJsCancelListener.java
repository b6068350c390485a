/*
 * Negative action of a dialog: when updateInfo.size equals 2 it finishes both the shared
 * EpgMenuActivity instance and the settings screen. It always logs the sj_js_cancel event with a
 * null context.
 */
package com.dalretra.tykk.acts;

import android.content.Context;
import android.content.DialogInterface;

import com.dalretra.tykk.wonhot.tools.AppUtils;

class ConfigJsCancelListener implements DialogInterface.OnClickListener{
    final ConfigActivity activity;

    ConfigJsCancelListener(ConfigActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if( activity.updateInfo.size == 2){
            EpgMenuActivity.instance.finish();
            activity.finish();
        }
        AppUtils.logEvent( "sj_js_cancel", (Context) null);
    }
}
