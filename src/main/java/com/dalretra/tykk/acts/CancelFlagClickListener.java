package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.CustomDialog;
import com.dalretra.tykk.wonhot.tools.AppUtils;

import unnamed.Constants;

/**
 * Cancel that still sets Constants.userConfirmed, unlike CancelLogClickListener, so either answer
 * counts as confirmed.
 */
class CancelFlagClickListener implements View.OnClickListener {
  final BaseActivity activity;
  private final CustomDialog dialog;

  CancelFlagClickListener(final BaseActivity activity, final CustomDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    dialog.dismiss();
    AppUtils.logEvent("Tby_Cdl_Acancel1", activity);
    Constants.userConfirmed = true;
  }
}
