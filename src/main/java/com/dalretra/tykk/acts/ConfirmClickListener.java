package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.CustomDialog;

class ConfirmClickListener implements View.OnClickListener {
  final BaseActivity activity;
  private final CustomDialog dialog;

  ConfirmClickListener(final BaseActivity activity, final CustomDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    // The dialog stays open until startNetworkOrder returns.
    activity.startNetworkOrder();
    dialog.dismiss();
  }

}
