/*
 * Drives the subscription screen's payment flow from messages. Code 1 carries a payment result
 * string. Codes 3370 to 3373 carry an account check, an authorization code, an order response and
 * an error text. Accepted paths submit the order, re-run authorization with the IMSI or monthly
 * product, and upload an order log on a new thread through SubscribeRequestRunnable or
 * SubscribeRetryRunnable. Replies to the HttpUtils calls are sent to activity.handler6.
 */
package com.dalretra.tykk.acts;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.HttpUtils;
import com.dalretra.tykk.wonhot.tools.Logger;
import com.dalretra.tykk.wonhot.tools.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.Constants;
import unnamed.PluginUpdater;
import unnamed.RemotePayer;

class SubscribeHandler extends Handler {
	final SubcribeActivity activity;

	SubscribeHandler(SubcribeActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		// Read once per message and handed to the order-log runnables as their userId.
		long mt = TimeUtils.currentTimeMillis();
		switch (msg.what) {
		case 1:
			String result = (String) msg.obj;

			// The status is read as plain text, not JSON: it takes what lies between the first "{"
			// and the first "}" after "resultStatus". For example, "resultStatus={9000};memo={}"
			// yields "9000", which counts as success. If "resultStatus" is absent, indexOf returns
			// -1 and the brace search starts from the start of the string.
			int tag = result.indexOf("resultStatus");
			int tag1 = result.indexOf("{", tag);
			int tag2 = result.indexOf("}", tag);

			boolean isSuccess = false;
			if (tag1 != -1 && tag2 != -1) {
				String result1 = result.substring(tag1 + 1, tag2).trim();
				if (result1.equalsIgnoreCase("9000")) {
					isSuccess = true;
				}
			}

			// On success the order is submitted with "1", the log upload is started, the program
			// is recorded and the screen is finished. finish only schedules the close, so the
			// later steps still run. Setting orderInProgress2 stops a later "136" reply in case
			// 3371 from starting a second payment.
			if (isSuccess) {
				Toast.makeText(activity, R.string.pay_success, 0).show();
				activity.submitOrder("1");
				new Thread(new SubscribeRequestRunnable(this, mt)).start();
				activity.writeRecord(activity.program.id);
				activity.finish();
				activity.orderInProgress2 = true;
				String imsi = AppUtils.getImsi();
				// The follow-up authorization runs only when an IMSI is available; without one,
				// nothing more is requested.
				if (imsi != null) {
					HttpUtils.startAuth(activity, HttpUtils.accountId, imsi,
							Constants.payAppId, Constants.payAppKey, Constants.payChannelId, "1",
							activity.handler6);
				}
				break;
			} else if (tag1 != -1 && tag2 != -1) {
				Toast.makeText(activity, R.string.pay_failed, 0).show();
			}
			Logger.error("zfb", "subcribFailed:" + msg);
			break;

		// After the account check, a null or empty accountId ends the flow here. Otherwise
		// monthly-product auth starts at once if HttpUtils is initialized, or the activity is
		// authenticated first.
		case 3370:
			if (activity.waitDialog != null) {
				activity.waitDialog.dismiss();
			}
			if (HttpUtils.accountId == null
					|| HttpUtils.accountId.equals("")) {
				break;
			} else if (HttpUtils.initialized) {
				HttpUtils.startAuth(activity, HttpUtils.accountId,
						Constants.monthlyProductId, Constants.payAppId, Constants.payAppKey,
						Constants.payChannelId, "1", activity.handler6);
			} else {
				// 重新鉴权
				HttpUtils.authenticate(activity, activity);
			}

			break;

		case 3371:
			if (activity.waitDialog != null) {
				activity.waitDialog.dismiss();
			}

			// the code of this auth: HttpUtils.authCode keeps only the account check's ("1")
			String authCode = (String) msg.obj;
			Logger.info("鉴权获取到的结果；", "" + authCode);
			// Code "0" marks the user as authorized and schedules the order check. Code "136"
			// starts a payment unless orderInProgress2 is set. Any other code, or a null or empty
			// one, shows the authorization-failure toast.
			if (authCode != null && authCode.length() > 0) {
				if (authCode.equalsIgnoreCase("0")) {
					Constants.authorized = true;
					SubcribeActivity.scheduleOrderCheck();
				} else if (authCode.equalsIgnoreCase("136")) {

					if (!activity.orderInProgress2) {

						activity.showWaitDialog();
						// Pay-per-view takes precedence when both boxes are checked; it pays for
						// activity.productId and programId. The monthly path pays for
						// Constants.monthlyProductId with "1".
						if (activity.payPerViewCheckBox.isChecked()) {
							HttpUtils.startPayment(activity,
									HttpUtils.accountId, Constants.payAppId,
									Constants.payAppKey, Constants.payChannelId,
									activity.productId, activity.programId,
									HttpUtils.purchaseType, Constants.payProductName,
									Constants.payProductDesc, Constants.payPrice,
									activity.handler6);
						} else if (activity.monthlyCheckBox.isChecked()) {
							HttpUtils.startPayment(activity,
									HttpUtils.accountId, Constants.payAppId,
									Constants.payAppKey, Constants.payChannelId,
									Constants.monthlyProductId, "1", HttpUtils.purchaseType,
									Constants.payProductName, Constants.payProductDesc,
									Constants.payPrice, activity.handler6);
						}
					}
				} else {
					Toast.makeText(activity,
							activity.getString(R.string.authorize_fill),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.authorize_fill),
						Toast.LENGTH_SHORT).show();
			}

			break;

		case 3372:
			if (activity.waitDialog != null) {
				activity.waitDialog.dismiss();
			}

			// set when the final order check and log upload are skipped
			boolean retried2 = false;
			String message = (String) msg.obj;
			final JSONTokener jTokener = new JSONTokener(message);
			try {
				JSONObject jObject = (JSONObject) jTokener.nextValue();

				String code = null;
				// getString throws JSONException when "code" is missing, and the catch below sets
				// retried2, so the tail steps are skipped.
				code = jObject.getString("code");
				// Codes "0" and "101" count as accepted. The raw text is then searched for "infos"
				// before that array is read.
				if ((code != null)
						&& (code.equalsIgnoreCase("0") || code
								.equalsIgnoreCase("101"))) {

					if (message.contains("infos")) {
						JSONArray jArray = jObject.optJSONArray("infos");
						// A non-empty infos array sends payment through the plugin, and each exit
						// here breaks out of the switch, which skips the tail steps. A missing
						// plugin is downloaded; if checkNeedUpdate2 reports true the flow stops.
						// Otherwise each decoded, non-empty info is passed to RemotePayer.
						if ((jArray != null) && (jArray.length() > 0)) {
							PluginUpdater pluginUpdater = new PluginUpdater(
									activity);
							if (!pluginUpdater.isPluginInstalled()) {
								pluginUpdater.downloadPlugin();
								break;
							}
							boolean flag2 = pluginUpdater.checkNeedUpdate2();
							Logger.debug("####", "flag = " + flag2);
							if (flag2) {
								break;
							}
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jobj = jArray.optJSONObject(i);
								String info = jobj.optString("info");
								info = AppUtils.decode(info, "UTF-8");
								if (!TextUtils.isEmpty(info)) {
									Logger.info("SubcribeActivity", "info = "
											+ info);
									new RemotePayer().pay(info, activity.handler6,
											1, activity);
								}
							}
							break;
						} else {
							// An empty or missing infos array counts as a finished subscription: a
							// success toast is shown, the order is submitted with "0" and the
							// order check is scheduled. Since retried2 stays false,
							// scheduleOrderCheck runs a second time at the tail.
							if (HttpUtils.appContext != null) {
								Toast.makeText(
										HttpUtils.appContext,
										activity.getString(R.string.subscribe_success),
										Toast.LENGTH_LONG).show();
							}
							activity.submitOrder("0");
							SubcribeActivity.scheduleOrderCheck();

						}
					} else {
						// With no "infos" in the text, orderInProgress2 blocks a new payment on a
						// later "136" reply, and authorization is re-run with the IMSI when one
						// exists.
						activity.orderInProgress2 = true;
						String imsi = AppUtils.getImsi();
						if (imsi != null) {
							HttpUtils.startAuth(activity, HttpUtils.accountId,
									imsi, Constants.payAppId, Constants.payAppKey,
									Constants.payChannelId, "1", activity.handler6);
						}
						if (HttpUtils.appContext != null) {
							Toast.makeText(
									HttpUtils.appContext,
									activity.getString(R.string.subscribe_success),
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					// Any other code shows the server's msg and logs both fields. retried2 is then
					// set so the tail is skipped; a missing "msg" throws and ends up in the catch
					// instead.
					String msg2 = jObject.getString("msg");
					if (msg2 != null) {
						Toast.makeText(activity, msg2, Toast.LENGTH_SHORT)
								.show();
					}
					Logger.error("SDK", "xxx mLoding json.getString="
							+ jObject.getString("code") + ","
							+ jObject.getString("msg"));
					retried2 = true;
				}
			} catch (JSONException e) {
				retried2 = true;
				e.printStackTrace();
			}

			// Reached only when parsing succeeded and no early break occurred. The log upload also
			// needs a program, because the runnable reads program.id.
			if (!retried2) {
				SubcribeActivity.scheduleOrderCheck();
				if (activity.program != null) {
					new Thread(new SubscribeRetryRunnable(this, mt)).start();
				}
			}
			break;

		// Error replies only close the wait dialog and show the text carried in msg.obj.
		case 3373:
			if (activity.waitDialog != null) {
				activity.waitDialog.dismiss();
			}
			String errInfo = (String)msg.obj;
			Toast.makeText(activity, errInfo, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
}
