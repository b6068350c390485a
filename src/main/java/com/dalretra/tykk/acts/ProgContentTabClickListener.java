/*
 * Tab click handler that switches ProgContentActivity to tab index 3, whatever view was clicked.
 */
package com.dalretra.tykk.acts;

import android.view.View;

class ProgContentTabClickListener implements View.OnClickListener {
    final ProgContentActivity activity;

    ProgContentTabClickListener(ProgContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.switchTab(3);
    }
}
