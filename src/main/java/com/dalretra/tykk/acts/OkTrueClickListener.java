package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.CustomDialog;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.Constants;

/**
 * OK button that reports the order result with true, passes flag through and then sets
 * Constants.userConfirmed.
 */
class OkTrueClickListener implements View.OnClickListener {
  final BaseActivity activity;

  private final boolean flag;
  private final CustomDialog dialog;

  OkTrueClickListener(final BaseActivity activity, final boolean flag, final CustomDialog dialog) {
    this.activity = activity;
    this.flag = flag;
    this.dialog = dialog;

  }

  @Override
  public void onClick(final View v) {
    activity.handleOrderResult(0, null, null, true, flag);
    AppUtils.logEvent("Tby_Cdl_Aok1", activity);
    // Set after handleOrderResult, so that call still sees the previous value.
    Constants.userConfirmed = true;
    dialog.dismiss();
  }
}
