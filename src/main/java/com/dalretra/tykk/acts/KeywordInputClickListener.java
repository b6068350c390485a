package com.dalretra.tykk.acts;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A tap on the keyword field selects its text and opens the keyboard for it.
 */
class KeywordInputClickListener implements View.OnClickListener
{
  final HotKeySearchActivity activity;

  KeywordInputClickListener(HotKeySearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    this.activity.keywordInput.requestFocus();
    this.activity.keywordInput.selectAll();
    InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(this.activity.keywordInput, 0);
    }
  }
}
