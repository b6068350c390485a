/*
 * Broadcast receiver that keeps WonhotService running and turns push data into status-bar
 * notifications. On boot or connectivity change it re-enables push alerts when the note flag is
 * set. On each broadcast it starts WonhotService if it is not among the running services and
 * stores the context in static appContext. The push alarm makes ImageLoader fetch the push URL
 * with request id 530, and the action-sum alarm starts a PushThread. Results arrive through
 * onResult, or are queued by postMessage for handleMessage, and both paths end in doPush2, which
 * keeps the last shown id in the "push_message" preferences so the same id is not notified twice.
 */
package com.dalretra.tykk.wonhot.tools;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalretra.app.R;
import com.dalretra.app.Wonhot;

import java.util.List;

import unnamed.AppSettings;
import unnamed.CommonUtils2;
import unnamed.Constants;
import unnamed.EmptyTextCallback;
import unnamed.ImageCallback2;
import unnamed.ImageLoader;
import unnamed.RequestCallback;

public class PushReceiver extends BroadcastReceiver implements RequestCallback, ImageCallback2{
	/**
	 * Set in onReceive; getPref, putPref and showNotification use it, so they need a broadcast to
	 * have arrived in this process first.
	 */
	static Context appContext = null;

	public Handler handler;
	/**
	 * Reloaded from preferences on each doPush2 call, so the stored value, not this field, decides
	 * repeats.
	 */
	private static String lastPushId = "";
	NotificationManager notificationManager;

	public PushReceiver(){
		handler = new PushHandler(this);
	}

	private String getPref(String aKey, String aDefault)
    {
        SharedPreferences settings = appContext.getSharedPreferences("push_message", Context.MODE_PRIVATE);
        return settings.getString(aKey, aDefault);
    }
	
	/**
	 * Looks at no more than 30 running services and matches the exact class name; it returns false
	 * when the list is empty or no entry matches.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	  /**
	   * commit writes synchronously, so the id is saved before the notification is shown.
	   */
	  private void putPref(String aKey, String aValue)
	    {
	        SharedPreferences settings = appContext.getSharedPreferences("push_message", Context.MODE_PRIVATE);
	        SharedPreferences.Editor localEditor = settings.edit();
	        localEditor.putString(aKey, aValue);
	        localEditor.commit();
	    }

	public Context getContext() {
		return appContext;
	}
	/**
	 * Packs the index as what, the two ints as arg1 and arg2, and the object as obj.
	 */
	@Override
	public void postMessage(int aIndex,
			Object aObjForSet,
			int aObjValueForSend1,
			int aObjValueForSend2){
	
		handler.sendMessage(handler.obtainMessage(aIndex, aObjValueForSend1, aObjValueForSend2, aObjForSet));
	}

	public void showNotification(int icon,String ticker,String contentTitle,String contentText,String type,String urlpk) 
	{  
		CommonUtils2.playDefaultRingtone(appContext);
		Intent intent = new Intent();
		intent.putExtra("flag", 1);
		Class targetActivity = null;
		
		// String.valueOf turns null into "null", so only the digits test filters here and a null
		// type fails it. Types 4, 6, 7, 9, 10 and 11 leave no target and show nothing; 0 to 3, 5,
		// 8 and any other number, e.g. 12, open Wonhot. A digit string too large for int makes
		// parseInt throw.
		if(String.valueOf(type)!=null&&String.valueOf(type).matches("\\d+"))
		{
			switch(Integer.parseInt(type))
			{
			case 0:
				targetActivity = Wonhot.class;
				break;
			case 1:
				targetActivity = Wonhot.class;
				break;
			
			case 2:
				targetActivity = Wonhot.class;
				break;
				
			case 3:
				targetActivity = Wonhot.class;
				break;
				
			case 4:
				break;
			
			case 5:
			
				targetActivity = Wonhot.class;
				break;
			case 6:
				break;
			case 7:
				break;
				
			case 8:
				targetActivity = Wonhot.class;
				break;
			
			case 9:
				break;
			case 10:
				break;
			case 11:
				break;
			default: 
				targetActivity = Wonhot.class;
				break;
			}
		}
		
		// "a" in either case also opens Wonhot; other non-numeric types show nothing.
		if(type!=null && type.equalsIgnoreCase("a"))
		{
		   targetActivity = Wonhot.class;
		}

		if(targetActivity!=null){
			intent.setClass(appContext, targetActivity);
			Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
			// Request code 0 and notification id 0 are fixed, so each new notification replaces
			// the previous one.
			PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, 0);
			notification.setLatestEventInfo(appContext, contentTitle, contentText, pendingIntent);
			// The notification is removed when tapped.
			notification.flags|=Notification.FLAG_AUTO_CANCEL; 
			NotificationManager nm = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(0, notification);
		}
	}
	   private void doPush2(Object aObj){
		   if ((aObj !=null)&&((aObj instanceof EmptyTextCallback))){
			   EmptyTextCallback aEmptyTextCallback = (EmptyTextCallback)aObj;
			   lastPushId = getPref("pm_id",null);
				  Logger.info("PushReceiver","PushReceiver doPush() obj:"+aObj+",comparID:"+lastPushId+",title:"
						  +aEmptyTextCallback.valueB+",id:"+aEmptyTextCallback.valueA+",content:"+aEmptyTextCallback.valueC);
					
					// Type "102" starts a SessionThread and skips the title and content checks and
					// the notification.
					if((aEmptyTextCallback.valueF!=null)&&(aEmptyTextCallback.valueF.equalsIgnoreCase("102"))){
						new SessionThread(this).start();
					}
					else if((aEmptyTextCallback.valueB==null)||(aEmptyTextCallback.valueC==null)){
				        return;
				    }else {
						// A missing or empty stored id is replaced by a fixed value so that the
						// comparison below can run.
						if ((lastPushId == null)|| (lastPushId.length()<1))
							lastPushId = "-1321231";
						// Shown only when the id differs from the stored one and the title is
						// longer than one character; e.g. stored "12" and incoming id 12 logs "no
						// show". The id is stored first, so a repeat is skipped even if the type
						// produced no notification.
						if (!lastPushId.equals(aEmptyTextCallback.valueA+"")&&(aEmptyTextCallback.valueB.length() > 1))
						{
							putPref("pm_id",aEmptyTextCallback.valueA+"");
							notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
							// valueC serves as both ticker and text, valueB as title, and valueE
							// chooses the target activity.
							showNotification(R.drawable.wonhot, aEmptyTextCallback.valueC, aEmptyTextCallback.valueB, aEmptyTextCallback.valueC,aEmptyTextCallback.valueE,aEmptyTextCallback.valueD);
						}else
							Logger.debug("PushReceiver","no show");
               }
		   }
	   }
	   
	public void handleMessage(Message aMsg) {
		switch(aMsg.what){
			// result of the push message request
			case 530:
				 doPush2(aMsg.obj);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResult(Object aResultObj) {
		if(aResultObj!=null){
			  Logger.info("PushReceiver","PushReceiver onReceive() setResult() obj:"+aResultObj);
			  doPush2(aResultObj);
		}

	}
	@Override
	public void onMessage2(String szMsg) {
		
	}
	
	@Override
	public Object[] getExtraObjects() {
		return null;
	}

	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		String aCurAction = aIntent.getAction();
		if(aCurAction.equals("android.intent.action.BOOT_COMPLETED")||aCurAction.equals("android.net.conn.CONNECTIVITY_CHANGE")){
			if(AppSettings.getNoteFlag(aContext)){
				CommonUtils2.enablePushAlert2(aContext);
			}
		}
		// Checked on every broadcast, whatever its action.
		if (!isServiceRunning(aContext, "com.dalretra.tykk.wonhot.tools.WonhotService")) {
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(aContext, WonhotService.class);
			aContext.startService(serviceIntent);
		}
		// Set before the alarm branches, which rely on it through the callbacks.
		appContext = aContext;
		if(aCurAction.equals("com.dalretra.tykk.PUSHALARM_ACTION")){
			Log.e("PushReceiver", "PushReceiver onReceive() Wonhot.netSender:" + Wonhot.netSender);
			String aUrl = "http://"+ Constants.resolveHost("server.example")+"/"+Constants.pushPath;

						// Passes this as the callback with id 530, the same code handleMessage
						// routes to doPush2.
						ImageLoader.getInstance().requestImage(aUrl, this, 530, 0);
			}
		if(aCurAction.equals("com.dalretra.tykk.ACTIONSUMALARM_ACTION")){
		    appContext = aContext;
		    
		    Logger.debug("PushReceiver", "ActionSumReceiver onReceive()");
		    new PushThread(this).start();
		}
	}
}
