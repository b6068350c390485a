/*
 * Runs fetchChannel with its url, the flag true, and the activity's listUrl and moreUrl as read
 * when run rather than when created. It posts the Category to uiHandler2 as message 1218 for
 * appending.
 */
package com.dalretra.tykk.acts;

import android.os.Message;

import unnamed.Category;

class ChannelLoadTask implements Runnable {
  final ChannelActivity activity;
  private final String url;

  ChannelLoadTask(final ChannelActivity outer, final String url) {
    this.activity = outer;
    this.url = url;
  }

  public void run() {
    final Category category = activity.fetchChannel(this.url,
        activity.listUrl, activity.moreUrl, true, null, null);
    final Message msg = new Message();
    msg.obj = category;
    msg.what = 1218;
    activity.uiHandler2.sendMessage(msg);
  }
}
