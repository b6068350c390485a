/*
 * Starts phone-number activation when the dialog's confirm button is pressed. It reads the typed
 * number, points the SMS observer at the settings screen's handler, and then runs an ActivateTask
 * on a new thread that reports back to that same handler.
 */
package com.dalretra.tykk.acts;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dalretra.app.App;
import com.dalretra.tykk.wonhot.tools.ActivateTask;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.SmsObserver;

class ActivateDialogListener implements DialogInterface.OnClickListener{
    final ConfigActivity activity;
    private final EditText input;

    ActivateDialogListener(ConfigActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String msisdn = this.input.getText().toString();
        // Errors while setting up the observer are only printed, so activation still starts even
        // if SMS replies cannot be routed to the handler.
        try {
            SmsObserver.getInstance(App.getInstance().getApplicationContext());
            SmsObserver.setHandler(this.activity.updateHandler, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.toolHelper = new ActivateTask(App.getInstance().getApplicationContext(), this.activity.updateHandler, msisdn);
        new Thread(this.activity.toolHelper).start();
        Logger.debug( ConfigActivity.tag, "Start to activate....getuid="+msisdn);
    }

}
