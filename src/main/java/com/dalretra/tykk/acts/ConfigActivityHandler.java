/*
 * Handles messages posted to activity.updateHandler. Codes 103 and 104 end an activation started
 * by ActivateDialogListener, 110 opens the update dialog, and 111 shows the jsresult toast; any
 * other code is ignored.
 */
package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.network.ErrorInfo;
import com.dalretra.tykk.wonhot.tools.ActivateTask;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.SmsObserver;

import unnamed.UserInfo;

class ConfigActivityHandler extends Handler{
    final ConfigActivity activity;

    ConfigActivityHandler(ConfigActivity activity) {

        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 103:
            Logger.info( ConfigActivity.tag, "MSG_ACTIVATE_OK");
            String message = null;
            // The SMS observer is detached first, so no further SMS events reach this handler once
            // activation has ended.
            SmsObserver.setHandler(null, 0);
            // The number comes from the static field on ActivateTask and is persisted through
            // UserInfo.save before the toast appears.
            UserInfo.getInstance().msisdn = ActivateTask.msisdn;
            UserInfo.getInstance().save();
            message = activity.getString(R.string.login_tip_activate_succeed);
            if(msg.obj instanceof ErrorInfo ){
                ErrorInfo error = (ErrorInfo)msg.obj;
                // A server description replaces the default text only when it is longer than one
                // character; an empty or one-character desc keeps the string resource.
                if(error!=null&&error.desc!=null&&error.desc.length()>1)
                {
                    message = error.desc;
                }
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            break;
        case 104:
            SmsObserver.setHandler(null, 0);
            Logger.info( ConfigActivity.tag, "MSG_ACTIVATE_FAIL");
            message = activity.getString(R.string.setting_manual_activate_fail);
            if(msg.obj instanceof ErrorInfo ){
                ErrorInfo error = (ErrorInfo)msg.obj;
                if(error!=null&&error.desc!=null&&error.desc.length()>1)
                {
                    message = error.desc;
                }
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            break;

        case 110:
            activity.showUpdateDialog();
            break;
        case 111:
            Toast.makeText(activity, activity.getString(R.string.jsresult), Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
