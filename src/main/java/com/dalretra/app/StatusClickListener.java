package com.dalretra.app;

import android.view.View;

class StatusClickListener implements View.OnClickListener {
    final Wonhot activity;

    StatusClickListener(Wonhot wonhot) {
        this.activity = wonhot;
    }

    @Override
    public void onClick(View view) {
        this.activity.showExitDialog();
    }
}
