/*
 * Shows the user's orders and account actions, and drives login, password change and logout
 * through static HttpUtils calls whose results go to handler4. onCreate either shows the
 * not-logged-in state or shows a progress dialog and starts an order query. pendingAction records
 * which button started a login, so onLoginResult can carry on with that action after a successful
 * login. HttpUtils.initialized acts as the logged-in flag throughout. filterByCategory keeps only
 * the orders whose id matches a product id in EpgGuide.configStore.
 */
package com.dalretra.tykk.acts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.NetworkClient;
import com.dalretra.tykk.wonhot.tools.TimeUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.ChannelFees;
import unnamed.Constants;
import unnamed.EpgGuide;
import unnamed.ProductInfo;
import unnamed.MoreListener;
import unnamed.OrderInfo;
import unnamed.OrderListAdapter;
import unnamed.QueryListener;
import unnamed.ReportManager;
import unnamed.SessionHolder;
import unnamed.UserInfo;

public class PersonalSettings extends BaseActivity implements MoreListener, 
	QueryListener, OnClickListener {
	private Button changePasswordButton = null;
	ListView orderList;
	Button logoutButton;
	ProgressDialog progressDialog3;
	private Dialog dialog;
	/**
	 * 0 means no pending action, 3 means password change and 4 means login from the logout/login
	 * button.
	 */
	int pendingAction = 0;
	ArrayList filteredList;
	OrderListAdapter settings;
	/**
	 * For each order it scans every channel's fee codes and keeps the order on the first
	 * case-insensitive match, so an order is added at most once. The cost is orders × channels ×
	 * fee codes. A null list returns null and leaves filteredList unchanged.
	 */
	public ArrayList filterByCategory(ArrayList list) {
		ArrayList tmpFilterList = null;
		if (list != null) {
			tmpFilterList = new ArrayList();
			for (int i = 0; i < list.size(); i++) {
				boolean found = false;
				for (int j = 0; j < EpgGuide.configStore.getCount(); j++) {
					ChannelFees channelFees = EpgGuide.configStore
							.getChannelAt(j);
					for (int k = 0; k < channelFees.getFeeCodeCount(); k++) {
						ProductInfo bean = channelFees.getFeeCodeAt(k);
						if (bean.productId.equalsIgnoreCase(((OrderInfo) list.get(i))
								.getOrderId())) {
							tmpFilterList.add((OrderInfo) list.get(i));
							found = true;
							break;
						}
					}
					if (found)
						break;
				}
			}
			filteredList = tmpFilterList;
			return filteredList;
		}
		return null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.personal_settings);
		progressDialog3 = new ProgressDialog(this);
		progressDialog3.setMessage(getString(R.string.progress_loading));
		orderList = (ListView) findViewById(R.id.order_list);
		changePasswordButton = (Button) findViewById(R.id.change_password);
		changePasswordButton.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);
		// When not logged in, the logout button is relabelled as login and the empty-order notice
		// is shown instead of the list.
		if (!HttpUtils.initialized) {
			logoutButton.setText(getString(R.string.login));
			orderList.setVisibility(View.GONE);
			findViewById(R.id.order_empty_la).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.text_order_empty))
					.setText(R.string.no_login);
		} else {
			progressDialog3.show();
			HttpUtils.startQuery(this, HttpUtils.accountId, 
					Constants.appId, Constants.channelCode,
					Constants.productCode, handler4);
		}
		backButton = (Button) findViewById(R.id.title_left);
		backButton.setOnClickListener(this);
		// HttpUtils holds the handler statically, so later results from the shared helper reach
		// this activity.
		HttpUtils.callbackHandler = handler4;
	}

	@Override
	public void onPasswordChanged(String result) {
		JSONTokener jsonTokener = new JSONTokener(result);
		try {
			JSONObject respJson = (JSONObject) jsonTokener.nextValue();
			String code = respJson.getString("code");
			String msg = respJson.getString("msg");
			// Code "0" is success; a missing "code" or "msg" field throws JSONException and shows
			// the network-failure tip.
			if (code != null && code.equalsIgnoreCase("0")) {
				Toast.makeText(this, R.string.change_password_success,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.change_password_fail,
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			Toast.makeText(this,
					getString(R.string.cr_login_to_room_fail_net),
					Toast.LENGTH_LONG).show();
		}
	}
	public void scheduleOrderCheck() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	@Override
	public void onLoginResult(String result) {
		JSONTokener jsonTokener = new JSONTokener(result);
		try {
			JSONObject respJson = (JSONObject) jsonTokener.nextValue();
			String code = respJson.getString("code");
			String msg = null;
			if (code != null && code.equalsIgnoreCase("0")) {
				JSONObject info = respJson.getJSONObject("info");
				String newUid = info.getString("uid");
				// maxRetry is taken from the response's phoneStatus.
				HttpUtils.maxRetry = info.getInt("phoneStatus");
				if (newUid == null)
					return;
				// The uid is saved to the "uid" preferences before the session is marked as logged
				// in and the button is relabelled.
				SharedPreferences.Editor editor = getSharedPreferences("uid", 
						Context.MODE_PRIVATE).edit();
				editor.putString("uid", newUid);
				editor.commit();
				HttpUtils.initialized = true;
				logoutButton.setText(getString(R.string.logout));
				
				// A missing session id is sent as an empty string.
				String sessionId = SessionHolder.getInstance().sessionId!=null?SessionHolder.getInstance().sessionId:"";
				NetworkClient netWorkClient = new NetworkClient();
				netWorkClient.requestUserInfo(sessionId, newUid);
				String time = TimeUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
				String deviceToken = "Android"+Build.VERSION.RELEASE;
				String channelId = Constants.channelId;
				String sid = Constants.platformId;
				String imsi = UserInfo.getInstance().imsi;
				netWorkClient.sendLoginLog(newUid, sid, deviceToken, channelId, imsi, time, Constants.reconciliationUrl);
				// Resumes the action that led to the login. For 4, authentication is sent only
				// when a phone number is available, but the order query is always started.
				switch (pendingAction) {
					case 3:
						HttpUtils.queryMonthly(this, this);
						break;
					case 4:
						progressDialog3.show();
						String subSn = AppUtils.getPhoneNumber();
						if (subSn != null) {
							HttpUtils.startAuth(
									this,
									HttpUtils.accountId,
									subSn,
									Constants.appId,
									Constants.channelCode,
									Constants.productCode,
									"1", handler4);
						}
						HttpUtils.startQuery(this, HttpUtils.accountId,
								Constants.appId, Constants.channelCode,
								Constants.productCode, handler4);
						break;
				}
			} else {
				// Codes 313 and 314 show a fixed wrong-credentials message; any other code shows
				// the server's msg.
				if (code.equalsIgnoreCase("314")
						|| code.equalsIgnoreCase("313")) {
					msg = "登录失败，用户名密码错误";
				} else {
					msg = respJson.getString("msg");
				}
				if (msg != null) {
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	Handler handler4 = new PersonalSettingsHandler(this);
	

	private Button backButton;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.change_password:
			// Set before the login check, so a login that starts here goes on to queryMonthly in
			// onLoginResult.
			pendingAction = 3;
			if (HttpUtils.initialized)
				HttpUtils.queryMonthly(this, PersonalSettings.this);
			else {
				// Without an account id the order flow is started; with one, only authentication
				// is needed.
				if (HttpUtils.accountId == null
						|| HttpUtils.accountId.trim().length() == 0) {
					HttpUtils.startOrder(this, Constants.appId,
							Constants.channelCode, Constants.productCode,
							Constants.feeCode, Constants.extraCode,
							handler4);
				} else {
					HttpUtils.authenticate(this, this);
				}
			}
			break;
		case R.id.logout:
			// The same button logs in or out depending on its current label text.
			if (logoutButton.getText().toString()
					.equalsIgnoreCase(getString(R.string.login))) {
				pendingAction = 4;
				HttpUtils.startOrder(this, Constants.appId,
						Constants.channelCode, Constants.productCode,
						Constants.feeCode, Constants.extraCode, handler4);
			} else {
				// Logging out requests the product list and switches the screen to the
				// not-logged-in notice.
				HttpUtils.startProductList(handler4);
				orderList.setVisibility(View.GONE);
				findViewById(R.id.order_empty_la).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.text_order_empty))
						.setText(R.string.no_login);
			}
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		ReportManager.reportActivity("PersonalSettings");
	}
	@Override
	public void onResume() {
		super.onResume();
		ReportManager.markEventTime();
	}
}
