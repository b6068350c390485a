/*
 * Main-thread handler that drives the order, payment and account flow of PersonalSettings. Each
 * message code carries a string or a list in msg.obj. The handler parses it, shows a toast and may
 * start the next step. That step can be an auth or query request that reports back to the
 * activity's handler4, a payment through RemotePayer, or a background thread that uploads an order
 * log. Activity fields such as filteredList, settings, pendingAction and logoutButton are read and
 * written here, and views are touched, so the handler must run on the UI thread.
 */
package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.TimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.Globals;
import unnamed.OrderListAdapter;
import unnamed.PluginUpdater;
import unnamed.RemotePayer;

class PersonalSettingsHandler extends Handler {
    final PersonalSettings activity;

    PersonalSettingsHandler(PersonalSettings activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Set only when the subscription code is 0 or 101 and no payment infos arrived. In that
        // case an order-log upload thread starts at the end of case 3372.
        boolean refreshOrders = false;
        super.handleMessage(msg);
        switch (msg.what) {
            // Payment result. msg.obj is a result text in which the value inside the first braces
            // after "resultStatus" is the status code.
            case 1:
                // scheduleOrderCheck runs before parsing, so it happens for success, failure and
                // unparsable results alike.
                this.activity.scheduleOrderCheck();
                String resultInfo = (String) msg.obj;
                // Example: for "resultStatus={9000};memo={...}" the searches find the braces
                // around 9000, and substring(start + 1, end) yields "9000". If "resultStatus" is
                // absent, memoPos is -1 and the searches start from index 0.
                int memoPos = resultInfo.indexOf("resultStatus");
                int start = resultInfo.indexOf("{", memoPos);
                int end = resultInfo.indexOf("}", memoPos);
                long currentTime = TimeUtils.currentTimeMillis();
                if (start != -1 && end != -1) {
                    // result status 9000 means the payment succeeded
                    if (resultInfo.substring(start + 1, end).trim().equalsIgnoreCase("9000")) {
                        Toast.makeText(this.activity, R.string.pay_success, 1).show();
                        // The order log is uploaded on a new thread, using the time captured
                        // before the toast, so the network call stays off the UI thread.
                        new Thread(new SubscribeTask(this, currentTime)).start();
                        return;
                    }
                    Toast.makeText(this.activity, R.string.pay_failed, 1).show();
                }
                // Reached after the failure toast, or with no toast when no braces follow the
                // status key.
                Logger.debug("zfb", "subcribFailed:" + msg);
                return;
            // Login result. msg.obj is a status string: "702" shows the wrong-time message, "0"
            // moves on to authentication, and anything else shows a network error toast.
            case 3370:
                String Loding = (String) msg.obj;
                Logger.debug("Ordering", "Loading:" + Loding);
                if (Loding.equalsIgnoreCase("702")) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.wrong_time), 1).show();
                    return;
                } else if (Loding.equalsIgnoreCase("0")) {
                    HttpUtils.initialized = false;
                    if (HttpUtils.initialized) {
                        this.activity.logoutButton.setText(this.activity.getString(R.string.logout));
                        Toast.makeText(this.activity, this.activity.getString(R.string.login_tip_activate_succeed), 1).show();
                        Globals.sessionId = AppUtils.newSessionId();
                        HttpUtils.startAuth(this.activity, HttpUtils.accountId, Globals.sessionId, Globals.authAccount, Globals.authKey, Globals.authChannel, "1", this.activity.handler4);
                        return;
                    }
                    HttpUtils.authenticate(this.activity, this.activity);
                    return;
                } else {
                    Toast.makeText(this.activity, "网络异常请重试", 1).show();
                    return;
                }
            case 3371:
                Logger.debug("Ordering", "Auth:" + (String) msg.obj);
                return;
            // Subscription result. msg.obj is JSON text whose "code" string must be 0 or 101 for
            // success. An "infos" array, when present and non-empty, lists payment info strings
            // for RemotePayer.
            case 3372:
                String subcribe = (String) msg.obj;
                JSONTokener jsonParser = new JSONTokener(subcribe);
                try {
                    JSONObject metadata = (JSONObject) jsonParser.nextValue();
                    // getString throws JSONException when "code" is missing. That jumps to the
                    // catch below and leaves refreshOrders false.
                    String code = metadata.getString("code");
                    if (code == null || (!code.equalsIgnoreCase("0") && !code.equalsIgnoreCase("101"))) {
                        metadata.getString("msg");
                        Toast.makeText(this.activity, "订购失败，请稍后尝试", 1).show();
                        Logger.debug("SDK", "xxx mLoding json.getString=" + metadata.getString("code") + "," + metadata.getString("msg"));
                        return;
                    }
                    refreshOrders = true;
                    JSONArray array = null;
                    try {
                        // optJSONArray returns null when "infos" is absent or not an array, and
                        // the check below treats that like an empty array.
                        array = metadata.optJSONArray("infos");
                    } catch (Exception e) {
                    }
                    // Success without payment infos: a success toast is shown, the auth request is
                    // sent again with results going to handler4, and pendingAction is reset to 0.
                    if (array == null || array.length() <= 0) {
                        this.activity.scheduleOrderCheck();
                        Toast.makeText(this.activity, this.activity.getString(R.string.subscribe_success), 1).show();
                        HttpUtils.startAuth(this.activity, HttpUtils.accountId, Globals.sessionId, Globals.authAccount, Globals.authKey, Globals.authChannel, "1", this.activity.handler4);
                        this.activity.pendingAction = 0;
                    } else {
                        // With payment infos, the plugin must be installed first. If it is not, it
                        // is downloaded and no payment starts for this message.
                        PluginUpdater updater = new PluginUpdater(this.activity);
                        if (!updater.isPluginInstalled()) {
                            updater.downloadPlugin();
                            this.activity.scheduleOrderCheck();
                            return;
                        }
                        // Payments start only when checkNeedUpdate2 returns false. Each non-empty
                        // "info" string gets its own RemotePayer call with handler4, the value 1
                        // and the activity.
                        boolean flag = updater.checkNeedUpdate2();
                        Logger.info("####", "flag = " + flag);
                        if (!flag) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject internal = array.optJSONObject(i);
                                String info = internal.optString("info");
                                if (!TextUtils.isEmpty(info)) {
                                    Logger.verbose("PersonalSettings", info);
                                    new RemotePayer().pay(info, this.activity.handler4, 1, this.activity);
                                }
                            }
                        }
                        // Clearing the flag keeps the payment path from also starting
                        // OrderRefreshTask.
                        refreshOrders = false;
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                if (refreshOrders) {
                    new Thread(new OrderRefreshTask(this)).start();
                    return;
                }
                return;
            case 3373:
                Logger.debug("Ordering", "INfo:" + msg);
                Toast.makeText(this.activity, "网络异常请重试", 1).show();
                return;
            // Unsubscribe result. On "0" the order list is queried again, with the answer going to
            // handler4. Any other value is ignored.
            case 3374:
                String mLoding1 = (String) msg.obj;
                Logger.debug("Ordering", "Unsubscribe:" + msg);
                if (mLoding1.equalsIgnoreCase("0")) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.unsubscribe_success), 1).show();
                    HttpUtils.startQuery(this.activity, HttpUtils.accountId, Globals.authAccount, Globals.authKey, Globals.authChannel, this.activity.handler4);
                    return;
                }
                return;
            // Order list. msg.obj is a raw ArrayList that filterByCategory filters before display.
            // A non-empty result shows the list, an empty one shows the no-order layout, and null
            // shows the order-fail toast.
            case 3375:
                this.activity.filteredList = (ArrayList) msg.obj;
                this.activity.filteredList = this.activity.filterByCategory(this.activity.filteredList);
                if (this.activity.filteredList != null && this.activity.filteredList.size() > 0) {
                    this.activity.settings = new OrderListAdapter(this.activity, this.activity.filteredList);
                    this.activity.orderList.setAdapter(this.activity.settings);
                    // Visibility values 0 and 8 are View.VISIBLE and View.GONE.
                    this.activity.orderList.setVisibility(0);
                    this.activity.findViewById(R.id.order_empty_la).setVisibility(8);
                } else if (this.activity.filteredList == null || this.activity.filteredList.size() != 0) {
                    Toast.makeText(this.activity, R.string.order_fail, 1).show();
                } else {
                    this.activity.findViewById(R.id.order_empty_la).setVisibility(0);
                    this.activity.orderList.setVisibility(8);
                    ((TextView) this.activity.findViewById(R.id.text_order_empty)).setText(R.string.no_order);
                }
                // progressDialog3 is dismissed in all three outcomes, so it must already exist
                // when this message arrives.
                this.activity.progressDialog3.dismiss();
                return;
            // Logout result. "0" switches the button text back to the login label, and anything
            // else shows the logout-failed toast.
            case 3376:
                String mLoding2 = (String) msg.obj;
                if (mLoding2.equalsIgnoreCase("0")) {
                    this.activity.logoutButton.setText(this.activity.getString(R.string.login));
                    Toast.makeText(this.activity, R.string.logout_success, 1).show();
                    return;
                }
                Toast.makeText(this.activity, R.string.logout_fail, 1).show();
                return;
            default:
                return;
        }
    }
}
