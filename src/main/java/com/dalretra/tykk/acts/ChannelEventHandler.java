/*
 * Forwards every message it receives to ChannelActivity.handleMessage, so that handling runs on
 * this handler's thread.
 */
package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

class ChannelEventHandler extends Handler {
  final ChannelActivity activity;

  ChannelEventHandler(final ChannelActivity outer) {
    this.activity = outer;
  }

  @Override
  public void handleMessage(final Message msg) {
    activity.handleMessage(msg);
  }
}
