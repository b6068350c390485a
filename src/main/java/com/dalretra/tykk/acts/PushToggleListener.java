/*
 * Toggle callback for push messages. It logs the new state and a statistics event, starts or stops
 * PushController to match, and saves the choice through AppSettings.
 */
package com.dalretra.tykk.acts;

import com.dalretra.tykk.ui.OnToggleListener;
import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.AppSettings;
import unnamed.PushController;
import unnamed.StatLogger;

class PushToggleListener implements OnToggleListener {
    final MoreInfoActivity activity;

    PushToggleListener(MoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggle(boolean isChecked) {
        Logger.info("MoreInfoActivity", "OnChanged() CheckState:" + isChecked);
        if (isChecked) {
            StatLogger.logEvent("0000020003", "打开消息推送", null);
            PushController.start(activity);
        } else {
            StatLogger.logEvent("0000020004", "关闭消息推送", null);
            PushController.stop(activity);
        }
        // The choice is saved in both branches, after the controller call.
        AppSettings.saveNoteFlag(isChecked, activity);
    }
}
