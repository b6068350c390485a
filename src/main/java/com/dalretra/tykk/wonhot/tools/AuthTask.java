/*
 * Thread that runs one authentication request and reports its "code" to a Handler. It first stores
 * mode in HttpUtils.channel. When imsi is non-empty it calls HttpClient2.requestAuth, passing mode
 * or "" when mode is null or empty, uploads the raw result as log type "3", parses it as JSON,
 * saves the code in HttpUtils.authCode when mode is "1", and copies purchaseType from the Products
 * entries into HttpUtils.purchaseType. It then sends 3371 with the code, or 3373 with the
 * token_out string when imsi is missing.
 */
package com.dalretra.tykk.wonhot.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalretra.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.HttpClient2;

class AuthTask extends Thread
  {

	Handler handler;
	Context context;
    String imsi;
    String mode;
    String phone;
    String appId;
    String serviceId;
    String productId;
    AuthTask(Context context, String imsi,String productId, String phone, String appId,String serviceId,String mode, Handler handler)
    {
      this.context = context;
      this.imsi=imsi;
      this.productId=productId;
      this.phone=phone;
      this.appId = appId;
      this.serviceId = serviceId;
      this.mode=mode;
      this.handler=handler;
      Log.e("SDKUtils", "productid = " + productId);
    }

    public void run()
    {
    	Message msg=handler.obtainMessage();
    	HttpClient2 client=new HttpClient2();
    	
    	// Set before the imsi check, so it changes even when no request is made.
    	HttpUtils.channel=mode;
    	
    	if (imsi != null && imsi.length() > 0) {
    		String result;
    		if(this.mode!=null&&this.mode.length()>=1){
        			result= client.requestAuth(imsi,phone,appId,serviceId,this.productId,this.mode);
    		}else
    			result= client.requestAuth(imsi,phone,appId,serviceId,this.productId,"");
    		HttpUtils.uploadLog("3", result, imsi);
    		Log.e("SDKUtils", "鉴权结果 = " + result);
    		JSONTokener jsonParser=new JSONTokener(result);
    	
    		String code = null;
			try {
				// A JSONException leaves code null, or holding its value if the failure came after
				// it was read.
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				code = jsonObject.getString("code");
				if("1".equals(this.mode)){
					HttpUtils.authCode=code;
				}
				if(jsonObject.optString("Products")!=""){
					JSONArray jsonArray=jsonObject.getJSONArray("Products");
					int temp=jsonArray.length();
					// Each entry overwrites HttpUtils.purchaseType, so for
					// [{"purchaseType":"1"},{"purchaseType":"2"}] it ends as "2".
					for(int i=0;i<temp;i++){
						JSONObject object=(JSONObject) jsonArray.get(i);
						HttpUtils.purchaseType=object.get("purchaseType").toString().trim();
						Log.i("SDk", "purchaseType=="+HttpUtils.purchaseType);
					}
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 3371 is sent even when parsing failed; obj is then null or the code read before the
			// failure.
			msg.what=3371;
    		msg.obj=code;
    	}else {
    		msg.what=3373;
    		msg.obj=context.getString(R.string.token_out);
		}
    	
    	handler.sendMessage(msg);
    }
  }
