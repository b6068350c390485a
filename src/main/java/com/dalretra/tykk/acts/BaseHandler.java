package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;

import com.dalretra.tykk.wonhot.tools.ChannelConfig;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.Iterator;

import unnamed.Constants;

/**
 * what -1 and 1 go to onOrderFinished with the same value; any other code is only logged.
 */
class BaseHandler extends Handler {

  final BaseActivity activity;

  BaseHandler(final BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(final Message msg) {
    Logger.info("BaseActivity", "xxxx base msg=" + msg.what);
    
    if ((Constants.channelConfigs != null) && (Constants.channelConfigs.size() > 0)) {
      int counter = 0;
      Iterator<ChannelConfig> iter = Constants.channelConfigs.iterator();
      while (iter.hasNext()) {
        ChannelConfig item = iter.next();
        if (!item.isVisible()) {
          counter++;
        }
      }
    }
    
    switch (msg.what) {
      case -1:
        this.activity.onOrderFinished(-1);
        break;

      case 1:
        this.activity.onOrderFinished(1);
        break;

      default:
        break;
    }
    // Handler's own handleMessage does nothing, so this call changes no behaviour.
    super.handleMessage(msg);
  }
}
