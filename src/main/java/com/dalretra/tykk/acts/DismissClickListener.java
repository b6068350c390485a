package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.CustomDialog;

/**
 * Only closes the dialog; the activity reference is never used.
 */
class DismissClickListener implements View.OnClickListener {
  final BaseActivity activity;
  private final CustomDialog dialog;

  DismissClickListener(final BaseActivity activity, final CustomDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(final View v) {
    dialog.dismiss();
  }
}
