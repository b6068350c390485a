package com.dalretra.tykk.acts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import unnamed.AppSettings;

/**
 * Receives the login (3370, 3373) and authentication (3371) results of a detail screen's check.
 * The login results go on to the activity's handleMessage, whose base class authenticates after a
 * login. Auth code "0" lets the program waiting in plistProgs go on (onAuthorised); any other
 * code sends it to ordering.
 */
abstract class AuthResultHandler extends Handler {

	final BaseActivity activity;

	AuthResultHandler(BaseActivity activity) {
		this.activity = activity;
	}

	abstract void onAuthorised();

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3371:
			String code = (String) msg.obj;
			if (code == null || code.length() <= 0 || activity.plistProgs == null) {
				break;
			}
			if (code.equalsIgnoreCase("0")) {
				onAuthorised();
			} else {
				Intent intent = new Intent(activity, SubcribeActivity.class);
				intent.putExtra("newProg", activity.plistProgs);
				intent.putExtra("channelid", AppSettings.logoText);
				intent.putExtra("channnelname", AppSettings.channelText);
				activity.startActivity(intent);
			}
			break;
		default:
			activity.handleMessage(msg);
			break;
		}
	}
}
