package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.CustomDialog;
import com.dalretra.tykk.wonhot.tools.AppUtils;

/**
 * Like OkTrueClickListener but passes false, logs the same event and leaves
 * Constants.userConfirmed unchanged.
 */
class OkFalseClickListener implements View.OnClickListener {
  final BaseActivity activity;

  private final boolean flag;
  private final CustomDialog dialog;

  OkFalseClickListener(final BaseActivity activity, final boolean flag, final CustomDialog dialog) {
    this.activity = activity;
    this.flag = flag;
    this.dialog = dialog;

  }

  @Override
  public void onClick(final View v) {
    activity.handleOrderResult(0, null, null, false, flag);
    AppUtils.logEvent("Tby_Cdl_Aok1", activity);
    dialog.dismiss();
  }
}
