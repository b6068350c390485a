/*
 * Back-button handler for the sublist screen. It starts MainView with the "channeliconurl" extra
 * taken from the activity's sourceFrom, then finishes the sublist activity.
 */
package com.dalretra.tykk.acts;

import android.content.Intent;
import android.view.View;

import com.dalretra.tykk.wonhot.tools.Logger;

class NewSublistBackClickListener implements View.OnClickListener {
    final NewSublistActivity activity;

    NewSublistBackClickListener(NewSublistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The comparison starts from the literal, so a null sourceFrom takes the else branch
        // instead of throwing. Both branches pass the same value as the extra.
        if ("HotKeySearchActivity".equals(this.activity.sourceFrom)) {
            Intent intent = new Intent(this.activity, MainView.class);
            intent.putExtra("channeliconurl", "HotKeySearchActivity");
            this.activity.startActivity(intent);
        } else {
            Logger.debug("SSSSSS", "mFrom" + this.activity.sourceFrom);
            Intent intent2 = new Intent(this.activity, MainView.class);
            intent2.putExtra("channeliconurl", this.activity.sourceFrom);
            this.activity.startActivity(intent2);
        }
        this.activity.finish();
    }
}
