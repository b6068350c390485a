package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalretra.app.R;

/**
 * Shows the outcome of the update check that UpdateCheckTask runs for MoreInfoActivity.
 */
class MoreInfoUiHandler extends Handler {
    final MoreInfoActivity activity;

    MoreInfoUiHandler(MoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 110: a newer package was found, so the update dialog opens. 111: any other outcome.
        case 110:
            activity.showUpdateDialog();
            break;
        case 111:
            Toast.makeText(activity, activity.getString(R.string.jsresult), Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }
    }
}
