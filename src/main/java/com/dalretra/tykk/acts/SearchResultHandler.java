package com.dalretra.tykk.acts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.HttpUtils;

import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.ProgramInfo;

/**
 * Messages of the search screen: 0 the hot keys are loaded, 101 a result program was picked in
 * the result list, and the order flow's replies (3370 login, 3371 auth, 3373 failure) for the
 * program kept in plistProgs.
 */
class SearchResultHandler extends Handler
{
  final HotKeySearchActivity activity;

  SearchResultHandler(HotKeySearchActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what) {
    case 0:
      this.activity.resultGrid.setAdapter(this.activity.gridAdapter);
      this.activity.gridAdapter.notifyDataSetChanged();
      break;
    case 101:
      if (msg.obj instanceof ProgramInfo) {
        this.activity.openSearchResult((ProgramInfo) msg.obj, 0);
      }
      break;
    case 3370:
      // "0" goes on with auth for the kept program; anything else is a network failure.
      if ((msg.obj == null) || !"0".equalsIgnoreCase(msg.obj.toString())) {
        CommonUtils2.showWaitDialog(this.activity, false);
        Toast.makeText(this.activity, R.string.tip_net_fail, Toast.LENGTH_SHORT).show();
      } else if (HttpUtils.initialized && (this.activity.plistProgs != null)) {
        HttpUtils.startAuth(this.activity, HttpUtils.accountId, Constants.authType, Constants.appId, Constants.appKey, Constants.channelCode, this.activity.plistProgs.productCode, this);
      } else {
        HttpUtils.authenticate(this.activity, this.activity);
        this.activity.notifyUi();
      }
      break;
    case 3371:
      // "0" means the program may be watched; otherwise the subscription page offers it.
      String code = (String) msg.obj;
      if ((code == null) || (code.length() == 0) || (this.activity.plistProgs == null)) {
        break;
      }
      if (code.equalsIgnoreCase("0")) {
        this.activity.openItem(this.activity.plistProgs, this.activity.orderState);
      } else {
        Intent intent = new Intent(this.activity, SubcribeActivity.class);
        intent.putExtra("newProg", this.activity.plistProgs);
        intent.putExtra("channelid", this.activity.defaultChannelId);
        intent.putExtra("channnelname", this.activity.getString(R.string.ss));
        this.activity.startActivity(intent);
      }
      break;
    case 3373:
      CommonUtils2.showWaitDialog(this.activity, false);
      if ("926".equals(msg.obj)) {
        Toast.makeText(this.activity, R.string.player_error_network_timeout, Toast.LENGTH_SHORT).show();
      }
      break;
    default:
      break;
    }
    super.handleMessage(msg);
  }
}
