/*
 * Handles the exit button: a non-null result from serializeChannels shows the dialog from
 * showUnsavedDialog, while null closes the screen at once.
 */
package com.dalretra.tykk.acts;

import android.view.View;

class ChannelSetExitListener implements View.OnClickListener{
    final ChannelSetActivity activity;

    ChannelSetExitListener(ChannelSetActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String serializedChannels = activity.serializeChannels();
        if( serializedChannels != null) {
            activity.showUnsavedDialog();
        } else {
            activity.finish();
        }
    }
}
