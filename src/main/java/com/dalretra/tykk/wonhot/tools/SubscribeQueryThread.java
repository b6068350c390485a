package com.dalretra.tykk.wonhot.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalretra.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.HttpClient2;
import unnamed.OrderInfo;

class SubscribeQueryThread extends Thread {

	String token = "";
	String appId = "";
	String deviceId = "";
	String sdkUrl = "";
	Handler handler;
	Context context;

	SubscribeQueryThread(Context context, String token, String appId, String deviceId, String sdkUrl, Handler handler) {
		this.context = context;
		this.token = token;
		this.appId = appId;
		this.deviceId = deviceId;
		this.sdkUrl = sdkUrl;
		this.handler = handler;
	}

	public void run() {
		Message msg = handler.obtainMessage();
		HttpClient2 httpclient = new HttpClient2();
		if (token != null && token.length() > 0) {

			String mLoding = httpclient.querySubscriptions(token, appId, deviceId, this.sdkUrl);
			Log.e("SDk", "getSubscribe==" + mLoding);
			ArrayList result = new ArrayList();
			if (null != mLoding) {
				JSONTokener jsonParser = new JSONTokener(mLoding);
				// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
				JSONObject json;
				try {
					json = (JSONObject) jsonParser.nextValue();
					String code = json.getString("code");
					if (null != code && code.equalsIgnoreCase("0")) {

						JSONArray jsonArray = json.getJSONArray("info");

						// 获取服务器返回的总条数
						int subSize = jsonArray.length();
						Log.i("xx", "getSubscribe info size=" + subSize);

						for (int i = 0; i < subSize; i++) {
							OrderInfo item = null;
							JSONObject objTemp = (JSONObject) jsonArray.get(i);
							Log.e("SDKUtils", "objTemp = " + objTemp.toString());
							if (objTemp != null) {
								item = new OrderInfo();
								item.setProductName(objTemp.get("productName").toString().trim()); // 业务名称
								item.setProductId(objTemp.get("productId").toString().trim()); // 业务编码
								item.setSubId(objTemp.get("subId").toString().trim()); // 订阅编码
								item.setUnsubscribed(objTemp.get("unsubscribed").toString().trim());// 是否退订
								item.setStartTime(objTemp.get("pstart").toString().trim());// 起始时间
								item.setEndTime(objTemp.get("pend").toString().trim()); // 订购失效时间
								item.setFee(objTemp.get("fee").toString().trim());// 当期资费
								item.setPurchaseType(objTemp.get("purchaseType").toString().trim());// 订购属性
								item.setContentId(objTemp.get("contentID").toString().trim());
								item.setPayMode(objTemp.get("payMode").toString().trim());// 服务类型
								result.add(item);
							}

						}
						msg.what = 3375;
						msg.obj = result;
					} else {
						msg.what = 3375;
						msg.obj = null;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 3375;
					msg.obj = null;
				}
			}
		} else {
			msg.what = 3373;
			msg.obj = context.getString(R.string.token_out);
		}

		handler.sendMessage(msg);
	}
}
