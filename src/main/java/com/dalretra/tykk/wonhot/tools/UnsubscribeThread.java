package com.dalretra.tykk.wonhot.tools;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.HttpClient2;

class UnsubscribeThread extends Thread {

	String token = "";
	String appId ="";
	String channel ="";
	String productId = "";
	Handler handler;

	UnsubscribeThread(String token, String appId, String channel, String productId,Handler handler) {
		this.token = token;
		this.appId = appId;
		this.channel = channel;
		this.productId = productId;
		this.handler = handler;
	}

	public void run() {
		Message msg = handler.obtainMessage();

		HttpClient2 httpclient = new HttpClient2();
		String mLoding = httpclient.unsubscribe(token,appId, channel, productId);
		Log.i("SDKUtils", "mLoding==" + mLoding);
		JSONTokener jsonParser = new JSONTokener(mLoding);
		// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
		JSONObject json;
		try {
			json = (JSONObject) jsonParser.nextValue();
			String code = json.getString("code");
			msg.obj = code;
			if (null != code && code.equalsIgnoreCase("0")) {
                // success
				HttpUtils.initialized = false;
				HttpUtils.authCode = "";
				msg.what = 3376;  
            } else {
                String tempStr = json.getString("msg");
                if (tempStr != null) {
                        msg.what = 3373;
                }
               
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler.sendMessage(msg);
	}
}
