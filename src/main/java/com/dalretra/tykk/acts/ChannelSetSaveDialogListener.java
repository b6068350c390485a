/*
 * Dialog action that closes the screen without calling saveChannels: it dismisses the dialog,
 * calls activity.restoreSelection, and then finishes the activity.
 */
package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.MessageDialog;

class ChannelSetSaveDialogListener implements View.OnClickListener{
    final ChannelSetActivity activity;
    private final MessageDialog dialog;

    ChannelSetSaveDialogListener(ChannelSetActivity activity, MessageDialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        activity.restoreSelection();
        activity.finish();
    }
}
