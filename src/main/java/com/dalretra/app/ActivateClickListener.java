package com.dalretra.app;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dalretra.tykk.wonhot.tools.ActivateTask;
import com.dalretra.tykk.wonhot.tools.SmsObserver;

class ActivateClickListener implements DialogInterface.OnClickListener {
    final Wonhot activity;
    private final EditText input;

    ActivateClickListener(Wonhot wonhot, EditText editText) {
        this.activity = wonhot;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SmsObserver.setHandler(this.activity.uiHandler, 0);
        String code = this.input.getText().toString();
        this.activity.loader = new ActivateTask(this.activity, this.activity.uiHandler, code);
        new Thread(this.activity.loader).start();
        this.activity.showMessage(this.activity.getString(R.string.login_tip_activating));
    }
}
