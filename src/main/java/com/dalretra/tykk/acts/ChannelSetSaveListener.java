/*
 * Handles the save button: it shows the unsaved dialog when serializeChannels returns non-null,
 * does nothing on null, and never finishes the screen itself.
 */
package com.dalretra.tykk.acts;

import android.view.View;

class ChannelSetSaveListener implements View.OnClickListener{
    final ChannelSetActivity activity;

    ChannelSetSaveListener(ChannelSetActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String serializedChannels = activity.serializeChannels();
        if( serializedChannels != null) {
            activity.showUnsavedDialog();
        }
    }
}
