package com.dalretra.tykk.acts;

import android.view.View;

import com.dalretra.tykk.ui.CustomDialog;

/**
 * Only closes the dialog; the activity reference is never used.
 */
class CloseClickListener implements View.OnClickListener {
  final BaseActivity activity;
  private final CustomDialog dialog;

  CloseClickListener(final BaseActivity activity, final CustomDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }

}
