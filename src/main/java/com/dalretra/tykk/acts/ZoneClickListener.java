/*
 * Loads a channel when a zone view is clicked, using that view's id as the channel id passed to
 * loadChannelById.
 */
package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.wonhot.tools.Logger;

class ZoneClickListener implements View.OnClickListener {
  final ChannelActivity activity;

  ZoneClickListener(final ChannelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    Logger.debug(activity.logTag, "zb click()");
    activity.loadChannelById(v.getId());
  }
}
