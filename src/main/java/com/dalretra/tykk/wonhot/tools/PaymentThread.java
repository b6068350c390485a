package com.dalretra.tykk.wonhot.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalretra.app.R;

/**
 * Pays for a product with the billing service (a &lt;parmeter&gt; body whose method is "pay").
 * The JSON answer goes to the handler as 3372: code "0" or "101" is an accepted order, with
 * "infos" when the payment plug-in must still pay it; any other code is unpaid or refused, with
 * "msg". 3373 carries the error text when no account token is held or no answer arrives.
 */
class PaymentThread extends Thread {

	Context context;
	String token;
	String appId;
	String appKey;
	String channelId;
	String productId;
	String contentId;
	String purchaseType;
	String productName;
	String productDesc;
	String price;
	Handler handler;

	PaymentThread(Context context, String token, String appId, String appKey, String channelId,
			String productId, String contentId, String purchaseType, String productName,
			String productDesc, String price, Handler handler) {
		this.context = context;
		this.token = token;
		this.appId = appId;
		this.appKey = appKey;
		this.channelId = channelId;
		this.productId = productId;
		this.contentId = contentId;
		this.purchaseType = purchaseType;
		this.productName = productName;
		this.productDesc = productDesc;
		this.price = price;
		this.handler = handler;
	}

	public void run() {
		Message msg = handler.obtainMessage();
		if (token == null || token.length() == 0) {
			msg.what = 3373;
			msg.obj = context.getString(R.string.token_out);
			handler.sendMessage(msg);
			return;
		}
		String[] params = { "token", token, "appId", appId, "appKey", appKey, "channel", channelId,
				"productId", productId, "contentId", contentId, "purchaseType", purchaseType,
				"productName", productName, "productDesc", productDesc, "price", price };
		String result = HttpUtils.callService("pay", params);
		if (result != null) {
			msg.what = 3372;
			msg.obj = result;
		} else {
			msg.what = 3373;
			msg.obj = context.getString(R.string.order_no_answer);
		}
		handler.sendMessage(msg);
	}
}
