package com.dalretra.tykk.acts;

import com.dalretra.tykk.wonhot.network.SmsMobileRequest;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.Constants;
import unnamed.SmsMobileResponse;
import unnamed.UserInfo;

/**
 * Asks for the mobile number on each timer run, at most maxPollCount runs in all; the count lives
 * in Constants, so it carries over to later timers.
 */
class PollTask extends TimerTask {

  final BaseActivity activity;
  private final UserInfo settings;
  private final Timer timer;

  PollTask(final BaseActivity activity, final UserInfo settings, final Timer timer) {
    this.activity = activity;
    this.settings = settings;
    this.timer = timer;
  }

  @Override
  public void run() {

    if (Constants.pollCount < Constants.maxPollCount) {
      SmsMobileResponse mr =  SmsMobileRequest.requestMobile(Constants.requestKey, settings.requestParam);
      // Counted whether or not the request succeeded.
      Constants.pollCount = Constants.pollCount + 1;
      // A body under 7 characters after trimming counts as no answer, and polling goes on.
      if (mr != null && mr.retCode == 0 && mr.msisdn != null && mr.msisdn.trim().length() > 6) {
        settings.mobile = mr.msisdn;
        settings.save();
        // Cancelled after saving, so no later run overwrites the stored number.
        timer.cancel();
        AppUtils.saveRecord((String) null, (String) null);
       
      }
    } else {
      timer.cancel();
    }
  }

}
