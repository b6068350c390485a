/*
 * Fetches a channel Category for one ContentInfo away from the UI and reports to uiHandler2, with
 * the path chosen by arg1. With arg1 0 and a description, the description is parsed as a URL into
 * host and path before fetching. With arg1 0 and no description, the current base URL is sent back
 * as a channel id. With arg1 1, a free channel is fetched from the description as given. Any other
 * arg1 sends nothing.
 */
package com.dalretra.tykk.acts;

import android.os.Message;

import unnamed.Category;
import unnamed.ContentInfo;

class ChannelFetchThread extends Thread {
  final ChannelActivity activity;
  private final Message message;

  ChannelFetchThread(final ChannelActivity outer, final Message message) {
    super();
    this.activity = outer;
    this.message = message;
  }

  @Override
  public void run() {

    final ContentInfo item = (ContentInfo) message.obj;

    if (message.arg1 == 0) {

      if ((item.description != null) && (item.description.length() > 0)) {
        item.description = item.description.replace(",", "");

        String host = "";
        String path = "";

        int host_pos = item.description.indexOf("://");

        if (host_pos != -1) {
          item.description = item.description.substring(host_pos + 3);

          int path_pos = item.description.indexOf("/");

          if (path_pos != -1) {
            host = item.description.substring(0,
                path_pos);

            path = item.description
                .substring(path_pos + 1);
          } else {
            host = item.description;
          }
        }
        final Category category = activity.fetchChannel(
            item.contentId, item.name,
            item.description, false, host, path);
        item.free = false;
        item.type = host;
        item.price = category.icon;
        item.detail = category;
        // description now holds category.icon, and the 1014 handler passes it as the third
        // argument of showChannelList.
        item.description = category.icon;
        activity.uiHandler2.sendMessage(activity.uiHandler2
            .obtainMessage(1014, 0, 0,
                item));
      } else if ((item.description == null)
          || (item.description.length() < 1)) {

        // Reached only for a null or empty description. The base URL is parsed with
        // Integer.valueOf, so it must be a decimal number; it is then loaded as a channel id.
        final String baseUrl = activity.getCurrentBaseUrl();

        if (baseUrl != null) {

          final Message msg = new Message();

          msg.obj = Integer.valueOf(baseUrl);

          msg.arg1 = message.arg1;

          msg.what = 1013;

          activity.uiHandler2.sendMessage(msg);
        }
      }
    } else if (message.arg1 == 1) {
      // The description goes to fetchChannel unparsed, with no host or path, and the result is
      // marked free.
      final Category category = activity.fetchChannel(item.contentId,
          item.name, item.description, true, null, null);

      item.free = true;

      item.detail = category;
      activity.uiHandler2.sendMessage(activity.uiHandler2
          .obtainMessage(1014, 0, 0,
              item));
    }
  }
}
