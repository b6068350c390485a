package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.CustomDialog;
import com.dalretra.tykk.wonhot.tools.AppUtils;

/**
 * Closes the dialog and logs the cancel event; unlike CancelFlagClickListener it leaves
 * Constants.userConfirmed unchanged.
 */
class CancelLogClickListener implements View.OnClickListener {
  final BaseActivity activity;
  private final CustomDialog dialog;

  CancelLogClickListener(final BaseActivity activity, final CustomDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    dialog.dismiss();
    AppUtils.logEvent("Tby_Cdl_Acancel1", activity);
  }
}
