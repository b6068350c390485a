/*
 * Receiver for SMS send results that forwards the outcome to a Handler as the message's what.
 * Success gives Activity.RESULT_OK; RESULT_ERROR_GENERIC_FAILURE and every other code, e.g. radio
 * off, give RESULT_ERROR_GENERIC_FAILURE, so the handler sees only two values.
 */
package com.dalretra.tykk.wonhot.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;

public class SmsBroadcast  extends BroadcastReceiver{
	private boolean resultSent = false;
	private Handler handler;
	public SmsBroadcast(Handler handler) {
		super();
		this.handler = handler;
	}
	
	/**
	 * Only what is set; the message has no obj or args.
	 */
	private void sendResult(int resultFlag){
		Message msg = new Message();
		msg.what = resultFlag;
		this.handler.sendMessage(msg);
	}
	
	@Override
	public void onReceive(Context context, Intent intent){
    	Logger.debug("DDD", "xxxx sms onReceive is running");  
		switch(this.getResultCode()){
			case Activity.RESULT_OK:
				sendResult(Activity.RESULT_OK);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				sendResult(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
				break;
			default:
				sendResult(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
				break;
		}
	}
}
