/*
 * Runs fetchChannel with only a host and path and the flag false. It then posts the resulting
 * Category to uiHandler2 as message 1218, so the results are appended on the handler's thread.
 */
package com.dalretra.tykk.acts;

import android.os.Message;

import unnamed.Category;

class ChannelLoadRunnable implements Runnable {
  final ChannelActivity activity;
  private final String host;
  private final String path;

  ChannelLoadRunnable(final ChannelActivity outer, final String host,
      final String path) {
    this.activity = outer;
    this.host = host;
    this.path = path;
  }

  public void run() {
    final Category category = activity.fetchChannel(null, null, null, false,
        host, path);
    final Message msg = new Message();
    msg.obj = category;
    msg.what = 1218;
    activity.uiHandler2.sendMessage(msg);
  }
}
