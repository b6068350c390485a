package com.dalretra.tykk.wonhot.tools;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.Constants;
import unnamed.HttpClient2;

class SubscribeActionThread extends Thread {
	String token = "";
	String productId = "";
	Handler handler;

	SubscribeActionThread(String token, String productId, Handler handler) {
		this.token = token;
		this.productId = productId;
		this.handler = handler;
	}

	public void run() {
		Message msg = handler.obtainMessage();
		msg.what = 3374;

		HttpClient2 httpclient = new HttpClient2();
		String mLoding = httpclient.subscribe(token, Constants.payAppId, Constants.payChannel, Constants.payDeviceId, Constants.payUrl, productId);
		Log.i("SDk", "getSubscribe==" + mLoding);
		JSONObject json;
		JSONTokener jsonParser = new JSONTokener(mLoding);
		try {
			json = (JSONObject) jsonParser.nextValue();
			String code = json.getString("code");
			if (null != code && code.equalsIgnoreCase("0")) {
				msg.obj = "0";
			} else {
				String tempStr = json.getString("msg");
				if (tempStr != null) {
					msg.what = 3373;
					msg.obj = tempStr;
				}
				
				Log.i("SDK", "xxx mLoding json.getString=" + json.getString("code") + "," + tempStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 3373;
			msg.obj = e.getMessage();
		}
		handler.sendMessage(msg);
	}
}
