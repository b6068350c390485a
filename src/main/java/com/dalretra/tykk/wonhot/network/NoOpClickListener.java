package com.dalretra.tykk.wonhot.network;

import android.view.View;

/**
 * Takes clicks without doing anything, so they have no effect.
 */
class NoOpClickListener implements View.OnClickListener {
    final WonhotWapAutoOrder order;

    NoOpClickListener(WonhotWapAutoOrder order) {
        this.order = order;
    }

    @Override
    public void onClick(View v) {
    }
}
