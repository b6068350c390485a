package com.dalretra.tykk.wonhot.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dalretra.app.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.Constants;
import unnamed.HttpClient2;
import unnamed.SessionHolder;

class LoginThread extends Thread {

	String appId = "";
	String password = "";
	String channel = "";
	String sdkUrl = "";
	String extra = "";
	Handler handler;
	Context context;
	LoginThread(Context context, String appId, String password, String channel, String sdkUrl, String extra,
			Handler handler) {
		this.context = context;
		this.appId = appId;
		this.password = password;
		this.channel = channel;
		this.sdkUrl = sdkUrl;
		this.extra = extra;
		this.handler = handler;
		Log.e("SDKUtils", "sdkUrl = " + sdkUrl);
	}

	public void run() {
		Message msg = handler.obtainMessage();

		HttpClient2 httpclient = new HttpClient2();
		String mLoding = httpclient.login(context, appId, password, channel, this.sdkUrl, extra);
		
		Log.i("SDKUtils", "mLoding==" + mLoding);
		JSONTokener jsonParser = new JSONTokener(mLoding);
		// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
		JSONObject json = null;
		try {
			try{
			json = (JSONObject) jsonParser.nextValue();
			}catch (Exception e) {
				e.printStackTrace();
				// shown on the handler's thread: this worker has no Looper
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(context, R.string.setting_telecom_login_error, Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
			if(json ==null){
				return;
			}
			String code = json.getString("code");
			msg.obj = code;
			if (null != code && code.equalsIgnoreCase("0")) {

				 String token =json.getString("token");
                 HttpUtils.accountId = token;
                 String uid = "";
				try {
					uid = json.getString("uid");
					String phoneStatus = json.getString("phoneStatus");
					if(phoneStatus.equalsIgnoreCase("1")){
						HttpUtils.maxRetry = 1;
					}else{
						HttpUtils.maxRetry = -1;
					}
				} catch (JSONException e) {
				}
				if(uid != null && uid.trim().length()>0){
					HttpUtils.initialized = true;
					HttpUtils.sessionId = uid;
					// save uid
					String prefName = "uid";
					SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("uid", uid);
					editor.commit();
					NetworkClient client = new NetworkClient();
					String phoneNum = null;
					if(SessionHolder.getInstance().sessionId!=null){
						phoneNum = SessionHolder.getInstance().sessionId;
					}
					client.requestUserInfo(phoneNum != null ? phoneNum : "", uid);
					
					String time = TimeUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
					client.sendLoginLog(uid, Constants.loginAppId, "Android" + Build.VERSION.RELEASE, Constants.loginChannel, 
						"0", time, Constants.reconciliationUrl);
				}
                
                Log.i("SDK", "xxx mLoding token=" + token);
				msg.what = 3370;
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
