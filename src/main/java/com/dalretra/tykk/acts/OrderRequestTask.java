package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.OrderLogApi;

import unnamed.AppSettings;
import unnamed.Constants;

class OrderRequestTask implements Runnable {

  final OrderClickListener parent;
  private final long orderId;

  OrderRequestTask(final OrderClickListener parent,final long orderId) {
    this.parent = parent;
    this.orderId = orderId;
  }

  /**
   * Run on its own thread so the log upload stays off the main thread.
   */
  @Override
  public void run() {
    OrderLogApi.uploadOrderLog(orderId, Constants.mobileNumber, "sy", "",
        "", "", AppSettings.versionText, 2, 0, 0, 0);
  }

}
