/*
 * Turns messages posted to this handler into authorization state or toasts. A what of 3371 carries
 * a result code string for AuthManager.authorized, and 3373 carries text shown as a short toast
 * through the owner's context field.
 */
package com.dalretra.tykk.wonhot.tools;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalretra.app.R;
import com.dalretra.app.Wonhot;

class AuthHandler extends Handler {
	final AuthManager owner;

	AuthHandler(AuthManager obj) {
		super();
		this.owner = obj;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
		case 3371:
			String ret = (String) msg.obj;
			System.out.println("鉴权获取到的结果：" + ret);
			// A null or empty code only logs an error and leaves authorized as it was. "0" sets it
			// true, "136" sets it false, and any other code keeps the flag and shows the
			// authorize_fill string.
			if (ret != null && ret.length() > 0) {
				if (ret.equalsIgnoreCase("0")) {
					AuthManager.authorized = true;					
				} else if(ret.equalsIgnoreCase("136")){
					AuthManager.authorized = false;
				} else {					
					Toast.makeText(Wonhot.instance, Wonhot.instance.getString(R.string.authorize_fill), Toast.LENGTH_SHORT).show();
				}
			} else {
				Logger.error("OrderUtils", "鉴权失败，返回的参数有问题，需要跟电信联调");				
			}

			break;
		case 3373:
			String msg1 = (String) msg.obj;
			Toast.makeText(owner.context, msg1, Toast.LENGTH_SHORT).show();
			break;
		}

	}
}
