package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.network.RecommendedResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils2;

/**
 * Results of the recommendation requests: 1 failed, 3 the first page (already in
 * displayedBeans), 4 a further page (in RecommendedResponse.softs), added after the shown ones.
 * Each shows the list again with the stored download states and ends the pull indicators.
 */
class AppCommendResultHandler extends Handler {
    final AppCommendActivity activity;

    AppCommendResultHandler(AppCommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        CommonUtils2.showWaitDialog(activity, false);
        switch (msg.what) {
            case 3:
                activity.initListView("all");
                break;
            case 4:
                List more = activity.getAppListBeans(RecommendedResponse.softs);
                if (more == null || more.isEmpty()) {
                    Toast.makeText(activity, R.string.tip_more_null, Toast.LENGTH_SHORT).show();
                } else {
                    if (activity.displayedBeans == null) {
                        activity.displayedBeans = new ArrayList();
                    }
                    activity.displayedBeans.addAll(more);
                    activity.initListView("all");
                }
                break;
            default:
                break;
        }
        if (activity.listView != null) {
            activity.listView.onHeadRefreshComplete();
            activity.listView.onFootRefreshComplete();
        }
        super.handleMessage(msg);
    }
}
