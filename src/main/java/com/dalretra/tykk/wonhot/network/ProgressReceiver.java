package com.dalretra.tykk.wonhot.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalretra.tykk.wonhot.tools.Logger;

/**
 * Applies progress broadcasts to the order screen: message text, progress bar and close request.
 */
class ProgressReceiver extends BroadcastReceiver {
    final WonhotWapAutoOrder order;

    ProgressReceiver(WonhotWapAutoOrder order) {
        this.order = order;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        if (b != null) {
            String showMessage = b.getString("showmessage");
            if (order.messageView != null && showMessage != null) {
                order.messageView.setText(showMessage);
            }
            // A missing process extra reads as -99, which leaves the bar unchanged. So does any
            // value other than 0 to 100 or -1.
            int gProcess = b.getInt("process", -99);

            Logger.log("getwapautoorder", "gPro=" + gProcess);
            if (gProcess >= 0 && gProcess <= 100) {
                order.progressBar.setVisibility(View.VISIBLE);
                order.progressBar.setProgress(gProcess);
            } else if (gProcess == -1) {
                order.progressBar.setVisibility(View.GONE);
            }
            boolean closethisActivity = b.getBoolean("closethisactivity",
                    false);
            // Finishing runs last, so the message and progress from the same broadcast are applied
            // first.
            if (closethisActivity) {
                order.finish();
            }
        }
    }
}
