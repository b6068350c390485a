package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.CustomDialog;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.SmsObserver;

import unnamed.Constants;
import unnamed.UserInfo;

/**
 * Confirm button of the order dialog: sends the order SMS, records a pending "order" item with the
 * SMS observer, closes the dialog and uploads an order log on its own thread.
 */
class OrderClickListener implements View.OnClickListener {
  final BaseActivity activity;

  private final long orderId;
  private final CustomDialog dialog;

  OrderClickListener(final BaseActivity activity, final long orderId, final CustomDialog dialog) {
    this.activity = activity;
    this.orderId = orderId;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    Logger.info("CCC", Constants.smsNumber + "=" + Constants.smsContent);
    activity.sendSms(Constants.smsNumber, Constants.smsContent);
    activity.smsRequestSent();
    SmsObserver ob = SmsObserver.getInstanceWithHandler(activity.context, activity.handler);
    if (ob != null) {
      // Removing first leaves a single "order" entry however often this is clicked.
      ob.removeItem("order");
      ob.addItem("order", Constants.itemType, Constants.itemTag,
          Constants.itemTitle, Constants.itemDesc, Constants.itemPrice, "", "", "sy", "", orderId, "0",
          Constants.mobileNumber, Constants.smsContent, Constants.smsNumber, Constants.itemExtra1, Constants.itemExtra2, SubcribeActivity.pendingExtraThree);
    
      UserInfo ss = UserInfo.getInstance();
      String et = ss.extraCodes;
      // Appends ",0,1,-1" on every click; a null extraCodes becomes "null,0,1,-1".
      ss.extraCodes = et + "," + 0 + "," + 1 + "," + -1;
    }
    dialog.dismiss();
    AppUtils.logEvent("Tby_C" + AppUtils.getChannelId() + "_Aok2", activity);
    new Thread(new OrderRequestTask(this,orderId)).start();
  }

}
