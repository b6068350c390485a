/*
 * Lets the user order a channel either per view or monthly. Prices come from the fee list in
 * EpgGuide.configStore, and only the rows and check boxes with a price are shown. The order button
 * either logs in with HttpUtils.startOrder or, when an account is known and initialized,
 * authorizes directly with HttpUtils.startAuth; both report to handler6. A successful login result
 * arrives in onResult, which stores the uid, requests user info, sends a login log and starts the
 * monthly authorization. Static state is shared with other code: instance lets scheduleOrderCheck
 * close the open screen, and active and canOrder tell whether the screen is up and whether
 * ordering is allowed.
 */
package com.dalretra.tykk.acts;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.app.Wonhot;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.NetworkClient;
import com.dalretra.tykk.wonhot.tools.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.AppSettings;
import unnamed.ChannelFees;
import unnamed.Constants;
import unnamed.EpgGuide;
import unnamed.MoreListener;
import unnamed.ProductInfo;
import unnamed.ProgramInfo;
import unnamed.ReportManager;
import unnamed.SessionHolder;
import unnamed.UserInfo;

/**
 * 该类用于订购配置信息 此布局用于订购一个频道
 * 
 */
public class SubcribeActivity extends BaseActivity implements MoreListener,
		OnClickListener {

	private boolean initialized;

	/**
	 * Fee list for Constants.feeId. When it is null, only monthly ordering is offered, at the
	 * fallback price "15".
	 */
	private ChannelFees orderList;
	/**
	 * 按次收费金额
	 */
	private String payPerViewPrice;
	/**
	 * 包月收费金额
	 */
	private String monthlyPrice;
	/**
	 * 节目ID
	 */
	String programId;
	/**
	 * Points at the live screen so that the static scheduleOrderCheck can finish it. It is set in
	 * onCreate, onResume and before each order, and cleared in onDestroy.
	 */
	private static SubcribeActivity instance;

	private TextView payPerViewPriceText;
	private TextView monthlyPriceText;

	private RelativeLayout payPerViewLayout;
	private RelativeLayout monthlyLayout;

	public static String pendingChannelId;
	public static String pendingProgramName;
	public static String pendingOrder = "";
	/**
	 * Reset to true in onCreate. When it is false, the per-view path shows an "already ordered"
	 * toast and stops.
	 */
	public static boolean canOrder = true;// 是否可以订购,表示没有订购或已经退订
	/**
	 * Filled from fee code "2" in loadOrderList and used for per-view authorization.
	 */
	String productId;// 按次收费产品ID
	boolean orderInProgress2;

	public static String pendingExtraOne;
	public static String pendingExtraTwo;
	public static String pendingExtraThree;
	public static String pendingExtraFour;
	public static String pendingExtraFive;

	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean active = false;

	/**
	 * Static copies of the source page and the icon URL, kept so they outlive this instance.
	 */
	public static String sharedFrom;
	public static String sharedChannelIconUrl;

	private String fromActivity;
	private String channelIconUrl;
	private TextView contentTextOne;
	private TextView contentTextTwo;
	private NetworkClient orderSender;
	ProgramInfo program;
	/**
	 * Price of the plan chosen when the order button is pressed; submitOrder sends it.
	 */
	private String orderPrice = "";
	public static String pendingOrderId;
	/**
	 * Receives the results of both startOrder and startAuth and is given this activity.
	 */
	public Handler handler6 = new SubscribeHandler(this);
	private String channelId;
	private String channelName;
	Dialog waitDialog;
	private Button closeButton;
	private Button orderButton;
	CheckBox monthlyCheckBox;
	CheckBox payPerViewCheckBox;

	/**
	 * Sends an order log with the chosen orderPrice and the current time as a 14-digit
	 * yyyyMMddHHmmss string. It should follow an order press, or the price is still empty.
	 */
	final void submitOrder(String authcode) {
		orderSender = new NetworkClient();
		String time = TimeUtils.formatTime(System.currentTimeMillis(),
				"yyyyMMddHHmmss");
		orderSender.sendOrderLog(SessionHolder.getInstance().sessionId, authcode, "1", time,
				orderPrice, HttpUtils.purchaseType, Constants.clientType, Constants.reconciliationUrl);
	}

	/**
	 * Keeps the paid program among the usage records.
	 */
	final void writeRecord(String paidProgramId) {
		AppUtils.saveRecord("order", paidProgramId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subcribe_act);
		instance = this;
		// Hands this activity to AppSettings.waitHandler as the object of a message with what set
		// to 1.
		AppSettings.waitHandler.sendMessage(AppSettings.waitHandler
				.obtainMessage(1, this));
		orderButton = (Button) findViewById(R.id.order);
		orderButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		monthlyCheckBox = (CheckBox) findViewById(R.id.cb_monthly);
		monthlyCheckBox.setOnClickListener(this);
		payPerViewCheckBox = (CheckBox) findViewById(R.id.cb_pay_per_view);
		payPerViewCheckBox.setOnClickListener(this);

		payPerViewLayout = (RelativeLayout) findViewById(R.id.item_blog_ac);
		monthlyLayout = (RelativeLayout) findViewById(R.id.item_blog_by);

		// Both price rows start hidden, and initViews reveals only the ones that have a price.
		payPerViewLayout.setVisibility(View.GONE);
		monthlyLayout.setVisibility(View.GONE);

		// Without extras, the program id, channel and source stay null. The back key then opens
		// nothing extra, and a per-view order stops at the missing-id toast.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			program = (ProgramInfo) bundle.getSerializable("newProg");
			// When any extras are given, the "newProg" extra must be present, since program.id is
			// read without a check.
			programId = program.id;
			channelId = bundle.getString("channelid");
			channelName = bundle.getString("channnelname");
			restoreFromBundle(bundle);
		}

		active = true;
		canOrder = true;
		// Order matters here, because initViews reads the prices that loadOrderList fills.
		loadOrderList();
		initViews();
		initialized = true;
	}

	// 从上个页面获取参数传进来后方便后面的操作
	public void restoreFromBundle(Bundle bundle) {
		// 来源页面
		fromActivity = bundle.getString("from");
		sharedFrom = bundle.getString("from");
		channelIconUrl = bundle.getString("channeliconurl");
		sharedChannelIconUrl = bundle.getString("channeliconurl");
	}

	private void initViews() {

		contentTextOne = (TextView) findViewById(R.id.cs_content1);
		contentTextTwo = (TextView) findViewById(R.id.cs_content2);
		// HttpUtils.maxRetry holds the phoneStatus from the last login in onResult. A value of 1
		// shows the first content text.
		if (HttpUtils.maxRetry == 1) {
			contentTextOne.setVisibility(View.VISIBLE);
			contentTextTwo.setVisibility(View.GONE);

		} else {
			contentTextOne.setVisibility(View.GONE);
			contentTextTwo.setVisibility(View.VISIBLE);
		}

		// Per-view is preferred when both prices exist. For example, with per-view "2" and monthly
		// "15", the per-view box is checked and the monthly box is left unchecked.
		if (payPerViewPrice != null && payPerViewPrice.length() > 0) {
			payPerViewLayout.setVisibility(View.VISIBLE);
			payPerViewPriceText = (TextView) findViewById(R.id.et_pay_per_view);
			payPerViewPriceText.setText(payPerViewPrice
					+ getString(R.string.y));
			payPerViewCheckBox.setChecked(true);
		}

		if (monthlyPrice != null && monthlyPrice.length() > 0) {
			monthlyLayout.setVisibility(View.VISIBLE);
			monthlyPriceText = (TextView) findViewById(R.id.by_free);
			monthlyPriceText.setText(monthlyPrice + getString(R.string.y));
			if (!payPerViewCheckBox.isChecked())
				monthlyCheckBox.setChecked(true);
		}

		Button back = (Button) findViewById(R.id.title_right);
		// The title-right button closes the screen the same way the close button does.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				instance = SubcribeActivity.this;
				scheduleOrderCheck();
			}
		});
	}

	private void loadOrderList() {
		// In the lookups below, fee code "2" is the per-view product and "1" is the monthly
		// product.
		orderList = EpgGuide.configStore.getOrderList(Constants.feeId);
		if (orderList == null) {
			monthlyPrice = "15";
		} else {
			Constants.feeTip = orderList.feeTip;
			Logger.log("SubcribeActivity", "Resource.orderlistStruct length is "
					+ orderList.getFeeCodeCount());
			ProductInfo payPerViewProduct = orderList.findFeeCode("2");
			ProductInfo monthlyProduct = orderList.findFeeCode("1");
			if (payPerViewProduct != null) {
				payPerViewPrice = payPerViewProduct.productPrice;
				productId = payPerViewProduct.productId;
			}
			if (monthlyProduct != null) {
				monthlyPrice = monthlyProduct.productPrice;
				// The monthly product id is stored in Constants, where the startAuth calls in
				// onClick and onResult read it.
				Constants.monthlyProductId = monthlyProduct.productId;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Once this is cleared, scheduleOrderCheck does nothing for this screen.
		instance = null;
		// Clears the in-progress flag from the base class and notifies the UI before the static
		// flags are reset.
		orderInProgress = false;
		Logger.log("SubcribeActivity", "SmsHand sub" + orderInProgress);
		notifyUi();
		active = false;
		// The wait dialog is dismissed here so it is not left attached to a destroyed window.
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 返回键时根据来源页面跳转
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is never consumed. After possibly starting MainView based on the source page, super
		// handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromActivity != null && fromActivity.equals("EpgMenuActivity")) {
				Intent intent = new Intent(SubcribeActivity.this,
						MainView.class);
				intent.putExtra("channeliconurl", channelIconUrl);
				startActivity(intent);
			} else if (fromActivity != null
					&& fromActivity.equals("SelfOptionActivity")) {
				Intent intent = new Intent(SubcribeActivity.this,
						MainView.class);
				// Coming from SelfOptionActivity, the literal page name goes in the icon extra
				// instead of a URL.
				intent.putExtra("channeliconurl", "SelfOptionActivity");
				startActivity(intent);
			} else if (fromActivity != null && fromActivity.equals("sy")) {
				Intent intent = new Intent(SubcribeActivity.this,
						MainView.class);
				intent.putExtra("channeliconurl", (String) null);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 关闭当前订购页面
	 */
	public static void scheduleOrderCheck() {
		// Does nothing when no screen is open.
		if (instance != null) {
			instance.finish();
		}
	}

	@Override
	protected void onPause() {
		ReportManager.reportActivity("SubcribeActivity");
		super.onPause();
	}

	@Override
	public void onResume() {
		// Refreshed on resume, so scheduleOrderCheck targets the screen most recently shown.
		instance = this;

		ReportManager.markEventTime();
		super.onResume();
	}

	@Override
	public Object[] getExtraObjects() {
		return extraObjects;
	}

	@Override
	public void onResult(String result) {

		TimeUtils.currentTimeMillis();

		JSONTokener jsonTokener = new JSONTokener(result);
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			String code = jsonObject.getString("code");
			// "0" means login succeeded. "313" and "314" get a wrong-name-or-password toast, and
			// any other code gets a generic retry toast.
			if (code != null && code.equalsIgnoreCase("0")) {
				HttpUtils.initialized = true;
				JSONObject params = jsonObject.getJSONObject("info");
				String uid;
				uid = params.getString("uid");
				// phoneStatus becomes HttpUtils.maxRetry, which initViews reads to pick which
				// content text to show.
				HttpUtils.maxRetry = params.getInt("phoneStatus");

				if (uid != null) {
					// The uid is saved in the private preferences file "uid".
					SharedPreferences settings = getSharedPreferences(
							"uid", 0);
					SharedPreferences.Editor edit = settings.edit();
					edit.putString("uid", uid);
					edit.commit();
					HttpUtils.initialized = true;

					NetworkClient network = new NetworkClient();
					// An empty string is sent when there is no session id yet.
					network.requestUserInfo(
							SessionHolder.getInstance().sessionId != null ? SessionHolder
									.getInstance().sessionId : "", uid);

					String time = TimeUtils.formatTime(
							System.currentTimeMillis(), "yyyyMMddHHmmss");
					network.sendLoginLog(uid, Constants.clientType, "Android"
							+ android.os.Build.VERSION.RELEASE,
							Constants.deviceModel, UserInfo.getInstance().deviceId, time,
							Constants.reconciliationUrl);
					// After login, the monthly product is authorized with program "1", whichever
					// box was checked.
					showWaitDialog();
					HttpUtils.startAuth(Wonhot.instance,HttpUtils.accountId, Constants.monthlyProductId, Constants.cpId,
							Constants.spId, Constants.serviceId,
							"1", handler6);
				}
			} else if (code.equalsIgnoreCase("314")
					|| code.equalsIgnoreCase("313")) {
				Toast toast = Toast.makeText(this, "登录失败，用户名密码错误",
						Toast.LENGTH_LONG);
				toast.show();
			} else {
				Toast toast = Toast.makeText(this, "登录失败，请重新尝试",
						Toast.LENGTH_LONG);
				toast.show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order:
			orderInProgress2 = false;
			// Monthly is tried first, although the box handlers keep at most one box checked.
			if (monthlyCheckBox.isChecked()) {
				instance = SubcribeActivity.this;
				orderPrice = monthlyPrice;
				showWaitDialog();
				// Without an account or initialization, login runs first; otherwise authorization
				// runs directly.
				if (HttpUtils.accountId == null
						|| HttpUtils.accountId.equals("")
						|| !HttpUtils.initialized) {
					HttpUtils.startOrder(this, Constants.appId,
							Constants.appKey, Constants.serviceId, Constants.loginName,
							Constants.loginPassword, handler6);
				} else {
					if (HttpUtils.accountId != null
							&& !HttpUtils.accountId.equals("")
							&& HttpUtils.initialized) {
						HttpUtils.startAuth(this, HttpUtils.accountId, Constants.monthlyProductId,
								Constants.cpId, Constants.spId,
								Constants.serviceId, Constants.monthlyProgramId, handler6);
					}
				}
			} else if (payPerViewCheckBox.isChecked()) {

				instance = SubcribeActivity.this;
				orderPrice = payPerViewPrice;
				showWaitDialog();
				// Per-view needs a program id from the extras; without one, a toast is shown and
				// the switch exits.
				if (programId == null || programId.length() <= 0) {
					Toast.makeText(this,
							getString(R.string.onorder_pid_null),
							Toast.LENGTH_LONG).show();
					break;
				} else {
					Logger.log("SubcribeActivity", "prog id-->" + programId);
					if (!canOrder) {
						Toast toast = Toast.makeText(this,
								getString(R.string.alreadyorder),
								Toast.LENGTH_SHORT);
						toast.show();
						break;
					}
					if (HttpUtils.accountId == null
							|| HttpUtils.accountId.equals("")
							|| !HttpUtils.initialized) {
						HttpUtils.startOrder(this, Constants.appId,
								Constants.appKey, Constants.serviceId, Constants.loginName,
								Constants.loginPassword, handler6);
					} else {
						if (HttpUtils.accountId == null
								&& HttpUtils.accountId.equals("")
								&& !HttpUtils.initialized) {
							break;
						} else {
							// Authorizes the per-view productId from fee code "2" for the current
							// program.
							HttpUtils.startAuth(Wonhot.instance,HttpUtils.accountId, productId,
									Constants.cpId, Constants.spId,
									Constants.serviceId, programId, handler6);
							break;
						}
					}
				}
			} else {
				// Neither box is checked, so the user is asked to pick a plan.
				Toast.makeText(this,
						getString(R.string.order_details),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.close:
			instance = SubcribeActivity.this;
			scheduleOrderCheck();
			break;
		// Each box clears the other, so they act like radio buttons. Clicking a checked box can
		// still uncheck it and leave neither checked.
		case R.id.cb_pay_per_view:
			if (monthlyCheckBox.isChecked()) {
				monthlyCheckBox.setChecked(false);
			}
			break;
		case R.id.cb_monthly:
			if (payPerViewCheckBox.isChecked()) {
				payPerViewCheckBox.setChecked(false);
			}
			break;
		}
	}

	/**
	 * The dialog is created once and reused. Its frame is made visible on each call, and show is
	 * skipped when it is already showing, so repeated calls never stack dialogs.
	 */
	public void showWaitDialog() {
		if (waitDialog == null) {
			waitDialog = new Dialog(SubcribeActivity.this, R.style.dialog);
			waitDialog.setContentView(R.layout.wait_dlg);
			// Touching outside does not close the dialog; onDestroy dismisses it.
			waitDialog.setCanceledOnTouchOutside(false);
		}
		FrameLayout layout2 = (FrameLayout) waitDialog
				.findViewById(R.id.wait_dlg_id);
		layout2.setVisibility(View.VISIBLE);
		if (!waitDialog.isShowing()) {
			waitDialog.show();
		}
	}

}
