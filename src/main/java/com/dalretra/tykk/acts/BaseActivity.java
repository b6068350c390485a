package com.dalretra.tykk.acts;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.dalretra.tykk.ui.CustomDialog;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.SmsBroadcast;

import java.util.Timer;

import unnamed.Constants;
import unnamed.MoreListener;
import unnamed.ProgramInfo;
import unnamed.RequestCallback;
import unnamed.UserInfo;

/**
 * Base of the content screens. It answers NetSender2 requests (arguments from extraObjects,
 * results through onResult), shows and closes the wait dialog, hands account replies on to
 * onLoginResult, and runs the SMS order: the SMS, its sent result, the result dialog and the
 * polling for the user's mobile number.
 */
public class BaseActivity extends Activity implements RequestCallback, MoreListener {

	static final String SMS_SENT_ACTION = "com.dalretra.tykk.SMS_SENT";

	/** This screen, for the helpers that keep only the activity. */
	public Context context = this;

	/** Messages sent here reach handleMessage on the main thread. */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseActivity.this.handleMessage(msg);
		}
	};

	/** Receives the sent result of an order SMS: -1 sent, 1 failed. */
	private final Handler smsHandler = new BaseHandler(this);
	private SmsBroadcast smsReceiver;
	private ProgressDialog waitDialog;

	/** Arguments of the next request, read by NetSender2 through getExtraObjects. */
	public Object[] extraObjects;

	/** Program and play code kept while an order or authentication is pending. */
	public ProgramInfo plistProgs;
	public int orderState;

	/** True from sending an order SMS until its sent result arrives. */
	public boolean orderInProgress;

	// ---------------------------------------------------------------- requests

	/**
	 * The request arguments. (Context.getParams() takes RequestCallback's old name for this on
	 * API 31 and later.)
	 */
	@Override
	public Object[] getExtraObjects() {
		return extraObjects;
	}

	/**
	 * Progress text from the request thread; shown in the wait dialog while it is open.
	 */
	@Override
	public void onMessage2(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.setMessage(message);
				}
			}
		});
	}

	/**
	 * Result of a NetSender2 request. Subclasses override this or setResult and pass the result on
	 * with super.
	 */
	@Override
	public void onResult(Object obj) {
		setResult(obj);
	}

	/**
	 * Base handling of every request result: the wait dialog closes.
	 */
	public void setResult(Object obj) {
		notifyUi();
	}

	// ---------------------------------------------------------------- wait dialog

	public void showWaitDialog(String message) {
		if (isFinishing()) {
			return;
		}
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(this);
			waitDialog.setCancelable(true);
		}
		waitDialog.setMessage(message);
		if (!waitDialog.isShowing()) {
			waitDialog.show();
		}
	}

	/**
	 * Closes the wait dialog, if open.
	 */
	public void notifyUi() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	// ---------------------------------------------------------------- messages and account

	/**
	 * Messages sent to handler. Subclasses handle their own codes and pass every message on with
	 * super. Here only the login of startNetworkOrder is handled: 3370 with code "0" goes on with
	 * authentication, 3370 with another code and 3373 end the order with onOrderError.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3370:
			notifyUi();
			if ("0".equals(msg.obj)) {
				HttpUtils.authenticate(this, this);
			} else {
				onOrderError(null, null);
			}
			break;
		case 3373:
			notifyUi();
			onOrderError(null, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Reply of HttpUtils.authenticate; handed on to onLoginResult.
	 */
	@Override
	public void onResult(String result) {
		onLoginResult(result);
	}

	public void onLoginResult(String result) {
		Logger.debug("BaseActivity", "login result: " + result);
	}

	public void onPasswordChanged(String result) {
		Logger.debug("BaseActivity", "password change result: " + result);
	}

	// ---------------------------------------------------------------- SMS order

	/**
	 * Whether the SIM is ready to send the order SMS.
	 */
	public boolean isMobileOperator() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Whether the mobile number is not to be asked for after an order SMS.
	 */
	public boolean onCheckDisabled() {
		return false;
	}

	/**
	 * Sends the order SMS. Its sent result arrives at onOrderFinished; without a usable SIM the
	 * order fails at once.
	 */
	public void sendSms(String number, String content) {
		if (number == null || content == null || !isMobileOperator()) {
			smsHandler.sendEmptyMessage(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
			return;
		}
		if (smsReceiver == null) {
			smsReceiver = new SmsBroadcast(smsHandler);
			IntentFilter filter = new IntentFilter(SMS_SENT_ACTION);
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(smsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(smsReceiver, filter);
			}
		}
		Intent sent = new Intent(SMS_SENT_ACTION).setPackage(getPackageName());
		PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, sent,
				PendingIntent.FLAG_IMMUTABLE);
		try {
			SmsManager.getDefault().sendTextMessage(number, null, content, sentIntent, null);
		} catch (RuntimeException e) {
			Logger.warn("BaseActivity", "order sms not sent: " + e);
			smsHandler.sendEmptyMessage(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		}
	}

	/**
	 * Called once the order SMS is on its way: marks the order as running and, unless
	 * onCheckDisabled, asks the server for the user's mobile number every Constants.interval
	 * seconds (5 when unset) with PollTask.
	 */
	public void smsRequestSent() {
		orderInProgress = true;
		if (onCheckDisabled() || Constants.requestKey == null) {
			return;
		}
		long period = Constants.interval > 0 ? Constants.interval * 1000L : 5000L;
		Timer timer = new Timer();
		timer.schedule(new PollTask(this, UserInfo.getInstance(), timer), period, period);
	}

	/**
	 * Sent result of the order SMS (Activity.RESULT_OK, else failed). Shows the result dialog:
	 * after a sent SMS, OK reports the order and either button counts as confirmed; after a
	 * failure, OK reports it and retries over the network when WAP ordering is on.
	 */
	public void onOrderFinished(int result) {
		orderInProgress = false;
		notifyUi();
		if (isFinishing()) {
			return;
		}
		CustomDialog dialog = new CustomDialog(this);
		if (result == Activity.RESULT_OK) {
			dialog.setMessage(Constants.smsCompleteTip != null ? Constants.smsCompleteTip : "");
			dialog.setButtons(new OkTrueClickListener(this, false, dialog),
					new CancelFlagClickListener(this, dialog));
		} else {
			dialog.setMessage(Constants.failTip != null ? Constants.failTip : "");
			dialog.setButtons(new OkFalseClickListener(this, Constants.wapOrderEnabled, dialog),
					new CancelLogClickListener(this, dialog));
		}
		dialog.show();
	}

	/**
	 * The answer to the order result. Code 0 with sent ends the order; otherwise onOrderError
	 * reports it and, with retry, the order starts again over the network.
	 */
	public void handleOrderResult(int code, String orderUrl, String taskName, boolean sent,
			boolean retry) {
		if (code == 0 && sent) {
			Logger.info("BaseActivity", "order sms sent");
			return;
		}
		onOrderError(orderUrl, taskName);
		if (retry) {
			startNetworkOrder();
		}
	}

	/**
	 * An order failed; shows the failure tip of the login reply.
	 */
	public void onOrderError(String orderUrl, String taskName) {
		Logger.warn("BaseActivity", "order failed: " + orderUrl + " " + taskName);
		if (Constants.failTip != null && Constants.failTip.length() > 0) {
			Toast.makeText(this, Constants.failTip, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Orders over the network: without an account the SDK login starts first (its reply arrives
	 * at handleMessage), otherwise the account is authenticated at once.
	 */
	public void startNetworkOrder() {
		if (HttpUtils.accountId == null || HttpUtils.accountId.trim().length() == 0) {
			HttpUtils.startOrder(this, Constants.appId, Constants.channelCode, Constants.productCode,
					Constants.feeCode, Constants.extraCode, handler);
		} else {
			HttpUtils.authenticate(this, this);
		}
	}

	@Override
	protected void onDestroy() {
		notifyUi();
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
		super.onDestroy();
	}
}
