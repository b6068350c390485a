/*
 * Confirm action of the exit dialog: the dialog is dismissed first, and then the channels are
 * saved and the screen closes only if saving returns true.
 */
package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;

class ChannelSetExitDialogListener implements View.OnClickListener{
    final ChannelSetActivity activity;
    private final MessageDialog dialog;

    ChannelSetExitDialogListener(ChannelSetActivity activity, MessageDialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (activity.saveChannels()) {
            activity.finish();
        }
    }
}
